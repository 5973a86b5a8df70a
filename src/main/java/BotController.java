// The start of a bot: the host calls start and stop; a daemon thread ticks the current bot.
public class BotController {
    public static boolean alertHostile;
    // True while a blocking wake-up or return to town is in progress.
    public static boolean busy;
    /**
     * The thread of the last start. A later start replaces it here, and the earlier thread ends by
     * itself at its next loop check.
     */
    static Thread thread;

    public static void start(final BotAgent bot) {
        // This is set before the thread starts, so its loop holds from the first check. It also
        // makes any earlier bot's thread see a different bot and end.
        Settings.currentBot = bot;
        bot.resetState();
        thread = new Thread(new Runnable() {
            public void run() {
                // A stop, or the start of another bot, ends this thread.
                while (Settings.currentBot == bot) {
                    update();
                    Utils.sleep(10L);
                }
            }
        });
        // A daemon thread does not keep the JVM running once the host's own threads end.
        thread.setDaemon(true);
        thread.start();
    }

    public static void stop() {
        // The thread sees this within one tick plus its 10 ms sleep. This method does not wait for
        // the thread.
        Settings.currentBot = null;
    }

    // One tick of the current bot.
    public static void update() {
        // The bot is read once, so a stop on another thread during the tick cannot null it between
        // the check and its use.
        BotAgent bot = Settings.currentBot;
        if (bot == null) {
            return;
        }
        if (BotAgent.isPlayerBusy()) {
            // While the local player is busy, only death is handled.
            if (Player.me().hp <= 0) {
                BotAgent.handleDeath(true);
            }
        } else if (BotAgent.isInRecoveryState()) {
            bot.jumpToRecovery();
        } else {
            bot.usePotionIfNeeded();
            bot.applyActionState();
            bot.runTick();
        }
    }

    public static void onHostileNearby() {
        GameScreen.showInfo("Có người chơi thù địch gần!");
    }

    // The queued mobs and the tracked players belong to the zone being left.
    public static void onZoneChanged() {
        BotAgent.clearQueuedTargets();
        BotAgent.clearHostilePlayers();
    }

    // True once the focused drop has left the map, within about 500 ms.
    public static boolean waitPickResult() {
        // This checks every 20 ms, 25 times, then once more after the last sleep.
        for (int waited = 0; waited < 500; waited += 20) {
            if (!GameScreen.itemMaps.contains(Player.me().itemFocus)) {
                return true;
            }
            Utils.sleep(20L);
        }
        return !GameScreen.itemMaps.contains(Player.me().itemFocus);
    }

    // Gives the action just sent time to take effect.
    public static void waitIdle() {
        Utils.sleep(500L);
    }

    // True when every party member's character is in the scene.
    public static boolean isLeaderReady() {
        // An empty party counts as ready.
        for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
            if (((PartyMember) GameScreen.partyMembers.elementAt(i)).character == null) {
                return false;
            }
        }
        return true;
    }
}
