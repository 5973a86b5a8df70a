/*
 * Base for automated play agents: each agent keeps its own action, zone and position state, while
 * the static fields hold queued special mobs, nearby hostile players and the targets chosen for
 * one skill cast, all shared by every agent. Subclasses drive it from runTick, mostly through
 * updateAutoAttack. That method avoids danger using the queued mobs and hostile players, picks a
 * mob with findBestTarget or the point list in chaseTarget, changes zone through switchZone when
 * nothing fits, and then chooses and sends a skill through Service. Drop pickup, death handling,
 * escaping and the recovery trip are separate helpers. Most helpers block the caller with sleeps
 * or TileMap.waitLoaded. handlePacket reads only what setPacketType and setInputData stored before
 * it.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class BotAgent {
    /**
     * When true, the party is consulted: the first party member is treated as leader in
     * isPartyLeader, hasOtherPartyLeader and updateAutoAttack, and cycleZone refuses to run for
     * anyone but Settings.leaderName.
     */
    public boolean paused;
    /**
     * Action code for this agent; resetState sets -1, findBestTarget can replace it with
     * TileMap.defaultAction, and applyActionState and usePotionIfNeeded react only to set ranges
     * of it.
     */
    public int currentAction;
    /**
     * Zone this agent aims for; -1 after resetState, set before goToZone and after each cycleZone.
     */
    public int zoneIndex;
    /**
     * When true, buildFlags returns -1 and findBestTarget ranks mobs by kind and position instead
     * of by crowd score.
     */
    public boolean blocked;
    /**
     * lastX and lastY hold the player's position right after the last successful attackTarget
     * walk; findBestTarget resets both to -1 when it changes action.
     */
    public int lastX;
    public int lastY;
    /**
     * savedX and savedY hold the position to walk back to when a danger check drops the target:
     * the previous lastX/lastY after attackTarget, or the spot left by chaseTarget.
     */
    private int savedX;
    private int savedY;
    /**
     * mapId, mapTime and startTime are snapshots taken by resetState.
     */
    public int mapId;
    public long mapTime;
    public long startTime;
    public BotAgent followTarget;
    /**
     * Copied from the player's healEnabled on reset.
     */
    public static boolean attackEnabled;
    /**
     * Skill that updateAutoAttack casts; when null no skill is sent at all.
     */
    public static Skill currentSkill;
    public static boolean skillActive;
    /**
     * Special, elite and boss mobs reported through queueTarget; hasBlockingTarget prunes dead or
     * cleared entries while it scans.
     */
    public static MyVector pendingTargets = new MyVector();
    /**
     * Maintained by trackNearbyPlayer and read by isBlockedPosition.
     */
    private static MyVector hostilePlayers = new MyVector();
    public static int counter;
    /**
     * Revive wait shared by every agent: set when a living party member with class id 6 exists,
     * and cleared once 200 ms have passed.
     */
    private static boolean waitingForRevive = false;
    private static long reviveStart = -1L;
    /**
     * selectedMobs and selectedPlayers are rebuilt for each cast in updateAutoAttack and turned
     * into SkillTarget entries by buildTargetBatch.
     */
    public static MyVector selectedMobs = new MyVector();
    public static MyVector selectedPlayers = new MyVector();
    /**
     * Timestamps in milliseconds used to throttle retargeting (5 s), following (1.5 s) and the
     * support-mode item use (5 s).
     */
    protected long lastAttackTime = 0L;
    protected long lastSwitchTime = 0L;
    protected long lastHealTime = 0L;
    protected boolean healRequested = false;
    /**
     * Scratch list reused by each pickUpDrops run; it is cleared at the start of the run.
     */
    private static MyVector dropsInRange = new MyVector();
    /**
     * Time of the last zone change; goToZone and cycleZone refuse to send a new change within 1 ms
     * of it.
     */
    public static long lastMoveTime = 0L;
    /**
     * packetType and the two streams hold one message for handlePacket; the DataInputStream reads
     * from inputBuffer.
     */
    private byte packetType;
    private ByteArrayInputStream inputBuffer;
    private DataInputStream dataStream;
    /**
     * Starts at 134; applyActionState only ever stores values 134 to 137 in it.
     */
    public static int actionState = 134;

    /**
     * Any other currentAction, including -1 after a reset, leaves the shared actionState as it
     * was.
     */
    public final void applyActionState() {
        if (currentAction == 134 || currentAction == 135 || currentAction == 136 || currentAction == 137) {
            actionState = currentAction;
        }
    }

    /**
     * Runs only on a town map or one of the listed map ids, and only while currentAction is in
     * 134-138 or 162-165. Then it uses item template 257 if the player has pkPoint above zero and
     * holds that item.
     */
    public final void usePotionIfNeeded() {
        if ((TileMap.isTownMap(TileMap.mapId) || TileMap.mapId == 10 || TileMap.mapId == 17 || TileMap.mapId == 22
                || TileMap.mapId == 32 || TileMap.mapId == 38 || TileMap.mapId == 43 || TileMap.mapId == 48)
                && (currentAction >= 134 && currentAction <= 138
                    || currentAction >= 162 && currentAction <= 165)) {
            // The 200 ms pause after resetting the view comes before the item lookup.
            GameScreen.getInstance().resetView();
            Utils.sleep(200L);
            if (Player.me().pkPoint > 0) {
                Item potion;
                // findItem's result is checked against template 257 again before its slot is sent.
                if ((potion = Player.findItem(257)) != null && potion.template.id == 257) {
                    System.out.println("Dùng hoàn lương chỉ thảo");
                    Service.getInstance().useItem(potion.slot);
                    Utils.sleep(100L);
                }
                return;
            }
        }
    }

    /**
     * A mob is accepted if it is special, or if it is alive in status terms (status not 0), not
     * levelBoss 3, and its maxHp differs from the template baseHp. Non-special mobs still at
     * levelBoss 0 are classified by their hp multiple. For example, with baseHp 500, maxHp 5000
     * gives levelBoss 1 and 50000 gives levelBoss 2, while 1500 is rejected unless the template is
     * 89.
     */
    public static void queueTarget(Mob target) {
        if (target.isSpecial || target.status != 0 && target.levelBoss != 3 && target.maxHp != target.getTemplate().baseHp) {
            // Special mobs and mobs that already carry levelBoss 1 or 2 skip classification and
            // are queued as they are.
            if (!target.isSpecial && target.levelBoss == 0) {
                if (target.maxHp == 10 * target.getTemplate().baseHp) {
                    target.levelBoss = 1;
                } else {
                    if (target.maxHp != 100 * target.getTemplate().baseHp && target.templateId != 89) {
                        return;
                    }
                    target.levelBoss = 2;
                }
            }
            // The contains check keeps each mob in the queue at most once.
            if (!pendingTargets.contains(target)) {
                pendingTargets.addElement(target);
            }
        }
    }

    public static void dequeueTarget(Mob target) {
        pendingTargets.removeElement(target);
    }

    public static void clearQueuedTargets() {
        pendingTargets.removeAllElements();
    }

    /**
     * hostilePlayers holds exactly the other players who have pkType 3 or name the local player as
     * enemy. A player is dropped as soon as neither holds.
     */
    public static void trackNearbyPlayer(Player player) {
        // The local player is never tracked, and its own pkType plays no part.
        if (player != Player.me()) {
            if (hostilePlayers.contains(player)) {
                if (player.pkType != 3 && player.enemyId != Player.me().charId) {
                    hostilePlayers.removeElement(player);
                    return;
                }
            } else if (player.pkType == 3 || player.enemyId == Player.me().charId) {
                hostilePlayers.addElement(player);
                if (BotController.alertHostile && MathUtil.abs(Player.me().x - player.x) <= 300
                    && MathUtil.abs(Player.me().y - player.y) <= 300) {
                    BotController.onHostileNearby();
                }
            }
        }
    }

    public static void clearHostilePlayers() {
        hostilePlayers.removeAllElements();
    }

    /**
     * Clears per-agent progress and takes a fresh snapshot of the current map and time. Setting
     * Settings.pointIndex to -1 makes the next updateAutoAttack go straight to chaseTarget when a
     * point list exists. onReset runs last, so an override sees the reset fields.
     */
    public void resetState() {
        currentAction = -1;
        zoneIndex = -1;
        blocked = false;
        followTarget = null;
        mapId = Player.me().mapId;
        mapTime = Player.me().joinTime;
        startTime = System.currentTimeMillis();
        paused = false;
        Settings.pointIndex = -1;
        Settings.zoneListIndex = 0;
        attackEnabled = Player.me().healEnabled;
        currentSkill = Player.me().selectedSkill;
        onReset();
    }

    /**
     * Default reset hook; an override that does not call it keeps the old skillActive and
     * resetTime.
     */
    protected void onReset() {
        skillActive = false;
        Settings.resetTime = System.currentTimeMillis();
    }

    public final void setPacketType(byte type) {
        this.packetType = type;
    }

    /**
     * Each call replaces the stream, so data must be supplied again for every message, and this
     * must be called before handlePacket handles type 15 or 16.
     */
    public final void setInputData(byte[] data) {
        inputBuffer = new ByteArrayInputStream(data);
        dataStream = new DataInputStream(inputBuffer);
    }

    /**
     * Type 15 is read only when Settings.readStatus is set. It skips a byte, two ints, two shorts
     * and one unsigned byte, so statusValue comes from byte offset 1+4+4+2+2+1 = 14. Type 16
     * updates the bag item named by the first byte with the slot in the second. A short message
     * ends in an IOException, which is printed and ignored.
     */
    protected final void handlePacket() {
        try {
            switch (packetType) {
                case 15:
                    if (Settings.readStatus) {
                        dataStream.readByte();
                        dataStream.readInt();
                        dataStream.readInt();
                        dataStream.readShort();
                        dataStream.readShort();
                        dataStream.readUnsignedByte();
                        Settings.statusValue = dataStream.readUnsignedByte();
                        dataStream.readShort();
                        break;
                    }
                    return;

                case 16:
                    Item potion;
                    // Because of the && ordering, the bag index byte is consumed only when the
                    // current bot is an ItemBot; otherwise the stream is left untouched.
                    if (Settings.currentBot instanceof ItemBot
                        && (potion = Player.me().bagItems[dataStream.readUnsignedByte()]) != null) {
                        ItemBot.item = potion;
                        potion.slot = dataStream.readUnsignedByte();
                        ItemBot.onItemChanged();
                    }
                    return;

                default:
                    return;
            }

            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * A player counts as busy when dead (hp at or below 0) or in status 14 or 5; target searches
     * and casts skip such players.
     */
    protected static boolean isBusy(Player player) {
        if (player.hp > 0 && player.status != 14 && player.status != 5) {
            return false;
        }
        return true;
    }

    protected static boolean isPlayerBusy() {
        return isBusy(Player.me());
    }

    /**
     * targetZoneId -1 means choose a zone (first list entry or the next one by cycling), 0 or more
     * means that exact zone, and any other negative value, such as -2 from jumpToRecovery, keeps
     * the current zone. x and y of 0 or less skip the final move or attack.
     */
    protected final void moveToward(int targetMapId, int targetZoneId, int x, int y) {
        // Leaving one of the maps 139-148 for a map outside that range goes through the escape routine.
        if ((targetMapId < 139 || targetMapId > 148) && TileMap.mapId >= 139 && TileMap.mapId <= 148) {
            avoidDanger();
            return;
        }

        if (TileMap.mapId != targetMapId) {
            // A failed change returns at once, so the caller retries on a later tick; a successful
            // one waits 100 ms and goes on in the same call.
            if (!TileMap.changeMap(targetMapId)) {
                if (TileMap.isChangingMap(targetMapId)) {
                    try {
                        Thread.sleep(1L);
                        return;
                    } catch (InterruptedException e) {
                        return;
                    }
                }

                return;
            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }

        if (!isBusy(Player.me())) {
            if (targetZoneId == -1) {
                // With a zone list, choosing a zone always restarts from its first entry and
                // resets the list index.
                if (Settings.useZoneList) {
                    int[] slots = Settings.zoneList;
                    Settings.zoneListIndex = 0;
                    zoneIndex = slots[0];
                    goToZone(zoneIndex);
                } else {
                    // Here targetZoneId is -1, so cycleZone wraps to the last zone; in sequential
                    // mode the next zone is then 0.
                    cycleZone(targetZoneId);
                }
            } else if (targetZoneId >= 0) {
                zoneIndex = targetZoneId;
                goToZone(targetZoneId);
            }

            // The player must differ from the point on both axes; a player already level with it
            // on x or y does not move.
            if (TileMap.zoneId == zoneIndex && x > 0 && y > 0
                    && Player.me().x != x
                    && Player.me().y != y) {
                // Point and follow agents only walk there; the others attack whatever mob
                // findTargetAt finds at the point, and attackTarget ignores null.
                if (this instanceof PointBot || this instanceof FollowBot) {
                    Player.moveTo(x, y);
                    return;
                }

                Mob target = findTargetAt(x, y);
                attackTarget(target);
            }
        }
    }

    /**
     * With neither item 37 nor 35, the player moves 400 pixels sideways from the char found by
     * findChar(13) when within 400 on both axes, away from the left edge if needed. For example,
     * that char at x 1000 sends the player to 600, and at x 300 to 700. The current action is then
     * cancelled. With either item, the player moves straight to TileMap.safeY. It then waits at
     * most 5 ms while the player stays alive.
     */
    protected static void avoidDanger() {
        Player self;
        if (isBusy(self = Player.me())) {
            return;
        }

        if (!Player.hasItem(37) && !Player.hasItem(35)) {
            Player leader;
            if ((leader = GameScreen.findChar(13)) != null
                    && Math.abs(leader.x - self.x) <= 400
                    && Math.abs(leader.y - self.y) <= 400) {
                int targetX = leader.x > 400 ? leader.x - 400 : leader.x + 400;
                Player.moveTo(targetX, leader.y);
            }

            Service.getInstance().cancelAction();
        } else {
            Player.moveTo(self.x, TileMap.safeY);
        }

        long startedAt = System.currentTimeMillis();
        while (self.hp > 0 && System.currentTimeMillis() - startedAt < 5L) {
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * With checkRevive, the first call that finds a living class-6 party member (not self) starts
     * a 200 ms wait and returns. Calls during the wait return too, and the first call after it
     * falls through to revive. Without checkRevive, or with no such member, the player revives at
     * once, in place when Settings.reviveInPlace is set and reviveCount is positive, otherwise by
     * returning to town and waiting for the map to load.
     */
    protected static void handleDeath(boolean checkRevive) {
        Player self = Player.me();
        if (checkRevive) {
            if (waitingForRevive) {
                if (System.currentTimeMillis() - reviveStart < 200L) {
                    return;
                }

                waitingForRevive = false;
            } else if (Player.autoRevive && GameScreen.partyMembers.size() > 0) {
                for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
                    PartyMember member;
                    if ((member = (PartyMember) GameScreen.partyMembers.elementAt(i)).charId != self.charId
                            && member.character != null
                            && member.character.hp > 0
                            && member.character.classInfo.id == 6) {
                        GameScreen.showInfo("Chờ hồi sinh!");
                        reviveStart = System.currentTimeMillis();
                        waitingForRevive = true;
                        return;
                    }
                }
            }
        }

        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
        }

        // Queued targets and the active skill flag are cleared before reviving, so stale mobs from
        // the old spot do not block the next search.
        pendingTargets.removeAllElements();
        skillActive = false;
        // BotController.busy is raised only around the revive request and map load.
        BotController.busy = true;
        if (Settings.reviveInPlace && Player.me().reviveCount > 0) {
            Service.getInstance().wakeUp();
        } else {
            Service.getInstance().returnTown();
            TileMap.waitLoaded();
        }

        BotController.busy = false;

        try {
            Thread.sleep(50L);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * The itemIndex sent with changeZone is the bag index of item 37 or 35, or -1 when the char
     * found by findChar(13) is near.
     */
    protected static void goToZone(int zoneId) {
        if (TileMap.zoneId != zoneId) {
            Player leader = GameScreen.findChar(13);
            int itemIndex = -1;
            if (leader != null && leader.status != 15) {
                if (Math.abs(leader.x - Player.me().x) > 22
                        || Math.abs(leader.y - Player.me().y) > 22) {
                    Player.moveTo(leader.x, leader.y);
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                if (TileMap.mapId != 99 && TileMap.mapId != 103 && TileMap.mapId != 134 && TileMap.mapId != 135 && TileMap.mapId != 136 && TileMap.mapId != 137) {
                    return;
                }

                if ((itemIndex = Player.findItemIndex(37)) < 0 && (itemIndex = Player.findItemIndex(35)) < 0) {
                    return;
                }
            }

            // Ignores a second request within 1 ms of the previous change.
            if (System.currentTimeMillis() - lastMoveTime < 1L) {
                return;
            }

            Service.getInstance().changeZone(zoneId, itemIndex);
            // lastMoveTime is stamped only after the new zone has loaded.
            TileMap.waitLoaded();
            lastMoveTime = System.currentTimeMillis();
            try {
                Thread.sleep(1L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Only the player named Settings.leaderName may cycle while the party flag is set. The chosen
     * index depends on the agent: ZoneBot jumps to the start of the next block of five, sequential
     * mode takes the next index, and preferEmptyZone takes the least-crowded other zone. The move
     * is sent, zoneIndex is stored before the load finishes, and a party leader announces the new
     * zone number in chat.
     */
    protected final void cycleZone(int startIndex) {
        if (paused && Settings.leaderName != null && !Player.me().name.equals(Settings.leaderName)) {
            return;
        }
        GameScreen screen = GameScreen.getInstance();
        Player leader = GameScreen.findChar(13);
        int itemIndex = -1;
        if (leader != null && leader.status != 15) {
            if (Math.abs(leader.x - Player.me().x) > 22
                    || Math.abs(leader.y - Player.me().y) > 22) {
                Player.moveTo(leader.x, leader.y);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }
            }
        } else {
            // Without the char found by findChar(13), zone changes happen only on maps 99, 103 and
            // 134-137 and need item 37 or 35. Otherwise the current zone is recorded as
            // zoneIndex, so callers stop retrying.
            if (TileMap.mapId != 99 && TileMap.mapId != 103 && TileMap.mapId != 134 && TileMap.mapId != 135 && TileMap.mapId != 136 && TileMap.mapId != 137) {
                zoneIndex = TileMap.zoneId;
                lastMoveTime = System.currentTimeMillis();
                return;
            }

            if ((itemIndex = Player.findItemIndex(37)) < 0 && (itemIndex = Player.findItemIndex(35)) < 0) {
                zoneIndex = TileMap.zoneId;
                lastMoveTime = System.currentTimeMillis();
                return;
            }
        }

        if (System.currentTimeMillis() - lastMoveTime < 1L) {
            return;
        }
        // The current action is cancelled and BotController told before the next index is worked
        // out.
        Service.getInstance().cancelAction();
        BotController.onZoneChanged();
        int nextIndex = -1;
        // A negative start wraps to the last zone and an index past the end wraps to 0. With
        // cycleZone(-1) in sequential mode, the next zone is therefore 0.
        if (startIndex < 0) {
            startIndex = screen.zonePlayerCounts.length - 1;
        } else if (startIndex >= screen.zonePlayerCounts.length) {
            startIndex = 0;
        }

        if (this instanceof ZoneBot) {
            // For example, with 30 zones, start 7 gives (1 + 1) * 5 = 10, and start 27 gives 30 %
            // 30 = 0.
            nextIndex = (startIndex / 5 + 1) * 5 % screen.zonePlayerCounts.length;
        } else if (!Player.preferEmptyZone) {
            nextIndex = (startIndex + 1) % screen.zonePlayerCounts.length;
        } else {
            // Pick the zone with the fewest players, searching from the one after the current zone.
            int bestValue = -1;
            // Ties keep the earlier zone, because only a strictly lower count replaces it. For
            // example, counts [5, 2, 2, 9] from start 0 give zone 1. With a single zone the loop
            // never runs and nextIndex stays -1.
            int j = (startIndex + 1) % screen.zonePlayerCounts.length;
            while (j != startIndex) {
                if (bestValue == -1 || screen.zonePlayerCounts[j] < bestValue) {
                    nextIndex = j;
                    bestValue = screen.zonePlayerCounts[j];
                }

                j = (j + 1) % screen.zonePlayerCounts.length;
            }
        }

        Service.getInstance().changeZone(nextIndex, itemIndex);
        zoneIndex = nextIndex;
        TileMap.waitLoaded();
        if (isPartyLeader()) {
            Service.getInstance().chat("khu " + nextIndex);
        }

        lastMoveTime = System.currentTimeMillis();
        try {
            Thread.sleep(1L);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Template 202 in status 8 is always rejected; otherwise a negative filter accepts any
     * template and a non-negative one needs an exact template match.
     */
    private static boolean matchesTarget(Mob target, int filter) {
        if (target.templateId != 202 || target.status != 8) {
            if (filter >= 0 && target.templateId != filter) {
                return false;
            }

            return true;
        }

        return false;
    }

    // A negative flag set accepts every mob kind; otherwise the bit for the kind must be set.
    private static boolean hasAllowedFlags(int kind, int flags) {
        // For example, flags 6 allow kinds 1 and 2 and reject kinds 0 and 3. Any kind above 3 is
        // rejected whenever flags is 0 or more.
        if (flags >= 0 && (kind != 0 || (flags & 1) <= 0)
                && (kind != 1 || (flags & 2) <= 0)
                && (kind != 2 || (flags & 4) <= 0)
                && (kind != 3 || (flags & 8) <= 0)) {
            return false;
        }

        return true;
    }

    /**
     * The three switches map to bits 1, 2 and 4; for example (true, false, true) gives 5. While
     * blocked the result is -1, which has every bit set, so hasAllowedFlags accepts every kind and
     * hasBlockingTarget objects only to levelBoss 3 mobs.
     */
    public final int buildFlags(boolean first, boolean second, boolean third) {
        if (blocked) {
            return -1;
        } else {
            int flags = 0;
            if (first) {
                flags = 1;
            }

            if (second) {
                flags |= 2;
            }

            if (third) {
                flags |= 4;
            }

            return flags;
        }
    }

    /**
     * Returns true only for a pair linked by one of the listed pkType, enemy or duel relations. A
     * player in status 14, 5 or 15 is rejected first, even when such a relation exists.
     */
    protected static boolean isSameTeam(Player player, Player other) {
        if (other.status == 14 || other.status == 5 || other.status == 15) {
            return false;
        }

        if (other.pkType == 3 || player.pkType == 3) {
            return true;
        }

        if (other.pkType == 1 && player.pkType == 1) {
            return true;
        }

        if (other.pkType == 5 && player.pkType == 4) {
            return true;
        }

        if (other.pkType == 4 && player.pkType == 5) {
            return true;
        }

        if (player.enemyId >= 0 && player.enemyId == other.charId) {
            return true;
        }

        if (player.duelId >= 0 && player.duelId == other.charId) {
            return true;
        }

        if (other.enemyId >= 0 && other.enemyId == player.charId) {
            return true;
        }

        return false;
    }

    /**
     * The walk goes to the mob's spawn point (xFirst, yFirst), not its current position. On
     * success the previous lastX/lastY move into savedX/savedY before the new position is
     * recorded. A failed walk clears mobFocus, so the next tick searches again.
     */
    protected final void attackTarget(Mob target) {
        if (target != null) {
            int targetX = target.xFirst;
            int targetY = target.yFirst;
            Player self = Player.me();
            // Some spawn points on maps 35 and 37 are approached from a nearby tile instead.
            if (TileMap.mapId == 35) {
                if (target.xFirst == 1428 && target.yFirst == 528) {
                    targetX = 1452;
                    targetY = 552;
                } else if (target.xFirst == 1284 && target.yFirst == 528) {
                    targetX = 1308;
                    targetY = 552;
                } else if (target.xFirst == 1836 && target.yFirst == 648) {
                    targetX = 1812;
                    targetY = 672;
                }
            } else if (TileMap.mapId == 37) {
                if ((target.xFirst == 876 || target.xFirst == 900) && target.yFirst == 408) {
                    targetX = 900;
                    targetY = 432;
                } else if ((target.xFirst == 828 || target.xFirst == 852) && target.yFirst == 360) {
                    targetX = 852;
                    targetY = 384;
                } else if ((target.xFirst == 924 || target.xFirst == 876) && target.yFirst == 624) {
                    targetX = 924;
                    targetY = 648;
                } else if ((target.xFirst == 732 && target.yFirst == 600) || (target.xFirst == 756 && target.yFirst == 576)) {
                    targetX = 756;
                    targetY = 600;
                }
            }

            if (Player.walkTo(targetX, targetY)) {
                savedX = lastX;
                savedY = lastY;
                lastX = self.x;
                lastY = self.y;
                self.mobFocus = target;
                try {
                    Thread.sleep(1L);
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }

            self.mobFocus = null;
        }
    }

    /**
     * The player is moved to the followed player's x at ground level under that player, not to the
     * exact y.
     */
    protected static void followPlayer(Player player) {
        if (player != null) {
            Player self = Player.me();
            Player.moveTo(player.x, TileMap.groundY(player.x, player.y));
            self.charFocus = player;
            try {
                Thread.sleep(1L);
                return;
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Builds one SkillTarget per selected mob and then per selected player, each using effect
     * template effectId - 1, so effectId is 1-based. With two or more entries, the first is the
     * chain origin and entries 1 to 6 become chain points, because the loop stops right after
     * adding entry 6. Any exception, such as effectId 0 indexing -1, is swallowed and leaves
     * skillTargets unchanged.
     */
    public static void buildTargetBatch(SkillCast packet) {
        try {
            if (selectedMobs.size() > 0 || selectedPlayers.size() > 0) {
                SkillTarget[] entries = new SkillTarget[selectedMobs.size() + selectedPlayers.size()];

                int i;
                for (i = 0; i < selectedMobs.size(); i++) {
                    entries[i] = new SkillTarget();
                    entries[i].effect = GameScreen.effectTemplates[packet.effectId - 1];
                    entries[i].mob = (Mob) selectedMobs.elementAt(i);
                }

                for (i = 0; i < selectedPlayers.size(); i++) {
                    entries[i + selectedMobs.size()] = new SkillTarget();
                    entries[i + selectedMobs.size()].effect = GameScreen.effectTemplates[packet.effectId - 1];
                    entries[i + selectedMobs.size()].character = (Player) selectedPlayers.elementAt(i);
                }

                if (entries.length > 1) {
                    MapPoint firstPoint = new MapPoint();
                    if (entries[0].mob != null) {
                        firstPoint = new MapPoint(entries[0].mob.x, entries[0].mob.y);
                    } else if (entries[0].character != null) {
                        firstPoint = new MapPoint(entries[0].character.x, entries[0].character.y);
                    }

                    MyVector points = new MyVector();

                    for (i = 1; i < entries.length; i++) {
                        if (entries[i].mob != null) {
                            points.addElement(new MapPoint(entries[i].mob.x, entries[i].mob.y));
                        } else if (entries[i].character != null) {
                            points.addElement(new MapPoint(entries[i].character.x, entries[i].character.y));
                        }

                        // Breaking after the add, rather than before it, caps the chain at six
                        // points.
                        if (i > 5) {
                            break;
                        }
                    }

                    EffectDrawer.addChain(points, firstPoint, Player.me().getDirection());
                }

                Player.me().skillTargets = entries;
            }

        } catch (Exception e) {
        }

    }

    /**
     * True only with the party flag set and the local player listed as the first party member; an
     * empty party gives false.
     */
    private boolean isPartyLeader() {
        if (paused && GameScreen.partyMembers.size() > 0 && ((PartyMember) GameScreen.partyMembers.firstElement()).charId == Player.me().charId) {
            return true;
        }

        return false;
    }

    /**
     * The opposite test: the party flag is set and someone else is the first party member.
     */
    protected final boolean hasOtherPartyLeader() {
        if (paused && GameScreen.partyMembers.size() > 0 && ((PartyMember) GameScreen.partyMembers.firstElement()).charId != Player.me().charId) {
            return true;
        }

        return false;
    }

    /**
     * In list mode the list index wraps around; for example, list [3, 7, 9] at index 2 moves to
     * index 0 and zone 3. Otherwise it cycles onward from the current zone.
     */
    private void switchZone() {
        if (Settings.useZoneList) {
            Settings.zoneListIndex = (Settings.zoneListIndex + 1) % Settings.zoneList.length;
            zoneIndex = Settings.zoneList[Settings.zoneListIndex];
            goToZone(zoneIndex);
            if (isPartyLeader()) {
                Service.getInstance().chat("khu " + zoneIndex);
            }
        } else {
            cycleZone(TileMap.zoneId);
        }
    }

    // True when a queued mob that the flags do not allow is close to the given point. A flag set
    // of 8 or more also allows levelBoss 3, so nothing blocks.
    private boolean hasBlockingTarget(int flags, int x, int y) {
        // Every other value, including -1 from a blocked agent, goes through the scan.
        if (flags >= 8) {
            return false;
        } else {
            for (int i = 0; i < pendingTargets.size(); i++) {
                Mob target;
                // Entries back at levelBoss 0, dead or in status 0 are removed during the scan,
                // and i is stepped back so the element shifted into this slot is not skipped.
                if ((target = (Mob) pendingTargets.elementAt(i)).levelBoss == 0 || target.hp <= 0 || target.status == 0) {
                    pendingTargets.removeElement(target);
                    i--;
                } else {
                    boolean blocks;
                    if (target.levelBoss == 3) {
                        // LevelBoss 3 mobs block every agent except ZoneBot and PointBot, whatever
                        // the flags.
                        if (!(this instanceof ZoneBot) && !(this instanceof PointBot)) {
                            blocks = true;
                        } else {
                            blocks = false;
                        }
                    } else if (target.isSpecial && (flags & 6) != 6 || target.levelBoss == 1 && (flags & 2) == 0 || target.levelBoss == 2 && (flags & 4) == 0) {
                        blocks = true;
                    } else {
                        blocks = false;
                    }

                    // The blocking box is 200 pixels wide on each side and 100 pixels high on each
                    // side, centred on the mob's spawn point. For example, a spawn at (500, 300)
                    // blocks the point (650, 350).
                    if (blocks && MathUtil.abs(x - target.xFirst) <= 200 && MathUtil.abs(y - target.yFirst) <= 100) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Applies only when Player.avoidHostiles is set and the agent is not a ZoneBot. Any tracked
     * hostile player who is not busy and is within 300 pixels on both axes makes the position
     * unsafe.
     */
    private boolean isBlockedPosition(int x, int y) {
        if (Player.avoidHostiles && !(this instanceof ZoneBot)) {
            for (int i = 0; i < hostilePlayers.size(); i++) {
                Player candidate;
                if (!isBusy(candidate = (Player) hostilePlayers.elementAt(i)) && MathUtil.abs(x - candidate.x) <= 300
                        && MathUtil.abs(y - candidate.y) <= 300) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * The search box spans the player's width plus 10 on each side of x. It reaches the player's
     * height above y, plus 40 more for class ids 0, 1, 3 and 5, and at most 30 below y. For
     * example, with width 20, height 60, class 1 and the point (500, 400), the box covers x
     * 470-530 and y 300-430. The mob with the smallest larger-axis distance wins; hp is not
     * checked, only status 0 and 1 are excluded.
     */
    protected static Mob findTargetAt(int x, int y) {
        Mob found = null;
        Player self = Player.me();
        int minX = x - self.getWidth() - 10;
        int maxX = x + self.getWidth() + 10;
        int minY = y - self.getHeight() - (self.classInfo.id == 0 || self.classInfo.id == 1 || self.classInfo.id == 3
                                   || self.classInfo.id == 5 ? 40 : 0);
        int maxY;
        if ((maxY = y + self.getHeight()) > y + 30) {
            maxY = y + 30;
        }

        int bestDistance = -1;

        for (int i = 0; i < GameScreen.mobs.size(); i++) {
            Mob candidate = (Mob) GameScreen.mobs.elementAt(i);
            int dx = Math.abs(x - candidate.x);
            int dy = Math.abs(y - candidate.y);
            int distance = dx > dy ? dx : dy;
            if (minX <= candidate.x && candidate.x <= maxX && minY <= candidate.y && candidate.y <= maxY
                    && candidate.status != 0 && candidate.status != 1
                    && (bestDistance == -1 || distance < bestDistance)) {
                found = candidate;
                bestDistance = distance;
            }
        }

        return found;
    }

    /**
     * Walks the point list from Settings.pointIndex and returns only when a point qualifies: no
     * queued mob blocks it, no hostile is near, a mob stands there, and nothing blocks the mob's
     * own position. At each wrap to point 0 the zone may change. If no point ever qualifies, the
     * loop keeps cycling. It relies on pointXs and pointYs having the same non-zero size.
     */
    protected final void chaseTarget(int flags, boolean allowSwitch) {
        if (Settings.pointIndex < 0 || Settings.pointIndex >= Settings.pointXs.size()) {
            Settings.pointIndex = 0;
        }

        while (true) {
            int pointX = ((Integer) Settings.pointXs.elementAt(Settings.pointIndex)).intValue();
            int pointY = ((Integer) Settings.pointYs.elementAt(Settings.pointIndex)).intValue();
            Mob target = findTargetAt(pointX, pointY);
            if (!hasBlockingTarget(flags, pointX, pointY)
                    && !isBlockedPosition(pointX, pointY)
                    && target != null
                    && !hasBlockingTarget(flags, target.x, target.y)) {
                // The spot being left is kept so updateAutoAttack can walk back to it after a
                // danger check.
                savedX = Player.me().x;
                savedY = Player.me().y;
                Player.moveTo(pointX, pointY);
                Player.me().mobFocus = target;
                Service.getInstance().selectMob(target.mobId);
                try {
                    Thread.sleep(1L);
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }

            if (++Settings.pointIndex == Settings.pointXs.size()) {
                Settings.pointIndex = 0;
                if (Player.autoChangeZone && allowSwitch) {
                    switchZone();
                }
            }
        }
    }

    /**
     * With a point list, chaseTarget moves first and the mob at the origin's new position is
     * returned. Otherwise each live mob passing the template, kind, distance-to-reference and
     * danger checks is ranked, and the best one is attacked and returned. With no match, the agent
     * may change action or zone, and null is returned.
     */
    protected Mob findBestTarget(Player origin, int filter, int allowedFlags, Player reference, boolean allowSwitch) {
        if (Settings.usePoints && Settings.pointXs.size() > 0) {
            chaseTarget(allowedFlags, allowSwitch);
            return findTargetAt(origin.x, origin.y);
        }

        int originY = origin.y;
        int originX = origin.x;
        int bestPrimary = -1;
        int bestSecondary = -1;
        int bestTertiary = -1;
        Mob best = null;
        MyVector targets = GameScreen.mobs;

        for (int index = 0; index < targets.size(); index++) {
            Mob candidate;
            if ((candidate = (Mob) targets.elementAt(index)) != null
                    && candidate.hp > 0
                    && candidate.status != 0
                    && candidate.status != 1
                    && matchesTarget(candidate, filter)
                    && hasAllowedFlags(candidate.levelBoss, allowedFlags)
                    && (reference == null
                        || reference.charId == Player.me().charId
                        || MathUtil.distance(candidate.xFirst, candidate.yFirst, reference.x,
                                reference.y) <= 1000)
                    && !hasBlockingTarget(allowedFlags, candidate.x, candidate.y)
                    && !isBlockedPosition(candidate.x, candidate.y)) {
                if (blocked) {
                    if (currentAction != 157 && currentAction != 158
                            && currentAction != 159) {
                        // A candidate replaces the best one when any single test holds: lower
                        // levelBoss, a smaller yFirst, or the same yFirst and a smaller xFirst.
                        // The result can therefore depend on list order.
                        if (bestSecondary == -1 || candidate.levelBoss < bestTertiary
                                || candidate.yFirst < bestSecondary
                                || candidate.yFirst == bestSecondary
                                && candidate.xFirst < bestPrimary) {
                            bestTertiary = candidate.levelBoss;
                            bestSecondary = candidate.yFirst;
                            bestPrimary = candidate.xFirst;
                            best = candidate;
                        }
                    } else if (candidate.isSpecial) {
                        attackTarget(candidate);
                        return candidate;
                    }

                } else if (Settings.huntRadius == -1 || MathUtil.distance(Settings.huntCenterX, Settings.huntCenterY, candidate.xFirst, candidate.yFirst) <= Settings.huntRadius) {
                    MyVector mobs = targets;
                    Mob pivot = candidate;
                    int density = 0;

                    // The template and kind checks in this inner loop test the pivot, which has
                    // already passed them, so nearby mobs of any template count, the pivot
                    // included.
                    for (int j = 0; j < mobs.size(); j++) {
                        Mob other;
                        if ((other = (Mob) mobs.elementAt(j)) != null
                                && other.hp > 0
                                && other.status != 0
                                && other.status != 1
                                && matchesTarget(pivot, filter)
                                && hasAllowedFlags(pivot.levelBoss, allowedFlags)
                                && MathUtil.abs(other.x - pivot.x) <= 100
                                && MathUtil.abs(other.y - pivot.y) <= 50) {
                            ++density;
                        }
                    }

                    // Capping at maxTargets stops a crowd larger than the skill can hit from
                    // scoring higher; with no skill selected there is nothing to cap.
                    if (currentSkill != null && density > currentSkill.maxTargets) {
                        density = currentSkill.maxTargets;
                    }

                    // Mob kind ranks first, then how many mobs the skill would hit around it.
                    int score = pivot.levelBoss << 4 | density & 15;
                    int distance;
                    // Distance is measured from the leader when that is another player, otherwise
                    // from the origin, and always to the mob's spawn point.
                    if (reference != null && reference.charId != Player.me().charId) {
                        distance = MathUtil.distance(reference.x, reference.y, candidate.xFirst, candidate.yFirst);
                    } else {
                        distance = MathUtil.distance(originX, originY, candidate.xFirst, candidate.yFirst);
                    }

                    if (score > bestTertiary || score == bestTertiary && distance < bestSecondary) {
                        bestTertiary = score;
                        bestSecondary = distance;
                        best = candidate;
                    }
                }
            }
        }

        if (best != null) {
            attackTarget(best);
            return best;
        } else {
            // Nothing happens while drops wait to be picked (shouldWait) or within 1 ms of the
            // last attack.
            if (System.currentTimeMillis() - lastAttackTime > 1L && !shouldWait()) {
                if (blocked) {
                    int fallbackAction;
                    if ((fallbackAction = TileMap.defaultAction(TileMap.mapId)) >= 0) {
                        currentAction = fallbackAction;
                    }

                    // Resetting lastX and lastY to -1 marks that no attack position has been
                    // recorded for the new action.
                    lastY = -1;
                    lastX = -1;

                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                    }
                } else if (allowSwitch && Player.autoChangeZone) {
                    switchZone();
                }
            }

            return null;
        }
    }

    /**
     * Returns the first qualifying player in GameScreen.chars order, not the nearest. The player
     * must not be busy, ignored or in danger, must be on TargetList, and must have pkType 1, name
     * the origin as enemy, or the origin must have pkPoint below 15.
     */
    protected final Player findNearbyPlayer(Player origin, int flags) {
        for (int i = 0; i < GameScreen.chars.size(); i++) {
            Player candidate;
            if ((candidate = (Player) GameScreen.chars.elementAt(i)) != null && !isBusy(candidate)
                    && !hasBlockingTarget(flags, candidate.x, candidate.y)
                    && !isBlockedPosition(candidate.x, candidate.y)
                    && !Settings.isIgnored(candidate.name) && TargetList.contains(candidate.name)
                    && (candidate.pkType == 1 || candidate.enemyId == origin.charId || origin.pkPoint < 15)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Uses the same box as findTargetAt, except that the extra 40 pixels for class ids 0, 1, 3 and
     * 5 apply both above and below. The nearest player by larger-axis distance who is not busy,
     * passes isSameTeam and is not ignored wins. The origin's charFocus is set to the result, even
     * when that is null.
     */
    protected static Player findClosestPlayer(Player origin) {
        int originY = origin.y;
        int originX = origin.x;
        Player closest = null;
        Player me = Player.me();
        int minX = originX - me.getWidth() - 10;
        int maxX = originX + me.getWidth() + 10;
        int minY = originY - me.getHeight()
                   - (me.classInfo.id == 0 || me.classInfo.id == 1 || me.classInfo.id == 3 || me.classInfo.id == 5 ? 40 : 0);
        int maxY = originY + me.getHeight()
                   + (me.classInfo.id == 0 || me.classInfo.id == 1 || me.classInfo.id == 3 || me.classInfo.id == 5 ? 40 : 0);
        int bestDistance = -1;

        for (int i = 0; i < GameScreen.chars.size(); i++) {
            Player candidate = (Player) GameScreen.chars.elementAt(i);
            int dx = Math.abs(originX - candidate.x);
            int dy = Math.abs(originY - candidate.y);
            int distance = dx > dy ? dx : dy;
            if (minX <= candidate.x && candidate.x <= maxX && minY <= candidate.y
                    && candidate.y <= maxY && !isBusy(candidate)
                    && isSameTeam(me, candidate)
                    && !Settings.isIgnored(candidate.name)
                    && (bestDistance == -1 || distance < bestDistance)) {
                closest = candidate;
                bestDistance = distance;
            }
        }

        origin.charFocus = closest;
        return closest;
    }

    /**
     * One attack step. It skips while a recovery effect is active. It then settles whom to follow
     * in support mode, avoids danger, picks or keeps a target, revives party members, may swap the
     * chosen skill while it cools down, and finally casts on the self, the followed player or the
     * target mob.
     */
    protected final void updateAutoAttack(int filter, int allowed) {
        Player me = Player.me();
        if (isInRecoveryState()) {
            return;
        }

        // The leader's character may be null even when the party is not empty.
        Player leader = paused && GameScreen.partyMembers.size() > 0 ? ((PartyMember) GameScreen.partyMembers.firstElement()).character : null;
        // Zone switching is allowed when the party flag is off, no leader name is set, or this
        // player is that leader and BotController reports the leader ready.
        boolean allowSwitch = !paused || Settings.leaderName == null
                              || me.name.equals(Settings.leaderName) && BotController.isLeaderReady();
        Mob currentTarget = me.mobFocus;
        Player followed = me.charFocus;
        // The current followed player is kept unless it is null, ignored, or neither on TargetList
        // nor linked by isSameTeam. Only then are findNearbyPlayer and, failing that,
        // findClosestPlayer tried.
        if (Settings.supportMode && (followed == null || Settings.isIgnored(followed.name)
                       || !TargetList.contains(followed.name) && !isSameTeam(me, followed))
                && (followed = findNearbyPlayer(me, allowed)) == null) {
            followed = findClosestPlayer(me);
        }

        boolean followedIsPlayer = followed != null && TargetList.contains(followed.name);
        // With no one to follow, a pkType change made earlier for the follow is undone by setting
        // pkType 0.
        if (followed == null && healRequested) {
            Service.getInstance().setPkType(0);
            healRequested = false;
        }

        if (Settings.supportMode && me.pkPoint >= 5 && System.currentTimeMillis() - lastHealTime > 5000L) {
            Item potion;
            if ((potion = Player.findItem(257)) != null && potion.template.id == 257) {
                Service.getInstance().useItem(potion.slot);
            }

            // The timestamp moves even when item 257 is missing, so the next try waits another 5
            // seconds.
            lastHealTime = System.currentTimeMillis();
        }
        boolean blockedInvolved;
        // A pointIndex below 0, as set by resetState, sends the first tick with a point list to
        // chaseTarget alone.
        if (Settings.usePoints && Settings.pointXs.size() > 0 && Settings.pointIndex < 0) {
            chaseTarget(allowed, allowSwitch);
            return;
        }

        blockedInvolved = false;
        if (hasBlockingTarget(allowed, me.x, me.y) || isBlockedPosition(me.x, me.y)
                || currentTarget != null && hasBlockingTarget(allowed, currentTarget.x, currentTarget.y)) {
            // After a half-second pause the zone changes if allowed; otherwise the target is
            // dropped and the agent later walks back to savedX/savedY if no new target turns up.
            sleepFor(500L);

            GameScreen.showInfo("Né");
            boolean switched = false;
            if (Player.autoChangeZone && allowSwitch) {
                switchZone();
                switched = true;
            }

            if (switched) {
                return;
            }

            blockedInvolved = true;
            currentTarget = null;
        }

        // The target is also replaced when no attack has been sent for 5 seconds, even if it still
        // looks valid.
        if (currentTarget == null || currentTarget.status == 0 || !matchesTarget(currentTarget, filter)
                || !hasAllowedFlags(currentTarget.levelBoss, allowed) || System.currentTimeMillis() - lastAttackTime > 5000L) {
            currentTarget = findBestTarget(me, filter, allowed, leader, allowSwitch);
        }

        if (currentTarget == null && blockedInvolved && savedX > 0 && savedY > 0) {
            Player.moveTo(savedX, savedY);
        }

        int i;
        Skill skillSlot;
        // A revive-class character revives a dead party member with its revive skill.
        if (Player.autoRevive && GameScreen.partyMembers.size() > 0 && me.classInfo.id == 6 && me.hp > 0) {
            for (i = 0; i < me.skills.size(); i++) {
                if ((skillSlot = (Skill) me.skills.elementAt(i)) != null && skillSlot.template.type == 4) {
                    if (!skillSlot.isCoolingDown()) {
                        for (int j = 0; j < GameScreen.partyMembers.size(); j++) {
                            PartyMember deadMember;
                            if ((deadMember = (PartyMember) GameScreen.partyMembers.elementAt(j)).charId != me.charId
                                    && deadMember.character != null && deadMember.character.hp <= 0) {
                                Player deadPos = deadMember.character;
                                if (Math.abs(me.x - deadPos.x) > 50 || Math.abs(me.y - deadPos.y) > 50) {
                                    Player.moveTo(deadPos.x, deadPos.y);
                                }

                                sleepFor(500L);
                                Service.getInstance().revive(deadMember.charId);
                                skillSlot.lastUseTime = System.currentTimeMillis();
                                skillSlot.pending = true;
                                me.showSkillEffect(GameScreen.skillPaints[skillSlot.template.id], 0);
                                sleepFor(1000L);
                                return;
                            }
                        }
                    }

                    break;
                }
            }
        }

        // A queued elite (bit 2) or boss (bit 4) takes over when there is no target or the current
        // one is an ordinary mob and either bit is set. The first queued mob in the list that
        // passes the checks is taken.
        if (Player.attackQueued && !blocked && (currentTarget == null
                                   || currentTarget.levelBoss == 0 && (allowed & 6) != 0)) {
            boolean wantsElite = (allowed & 2) != 0;
            boolean wantsBoss = (allowed & 4) != 0;

            for (i = 0; i < pendingTargets.size(); i++) {
                Mob queued;
                if ((queued = (Mob) pendingTargets.elementAt(i)).hp > 0
                        && queued.status != 0 && queued.status != 1
                        && !hasBlockingTarget(allowed, queued.x, queued.y)
                        && !isBlockedPosition(queued.x, queued.y)
                        && matchesTarget(queued, filter)
                        && (wantsElite && queued.levelBoss == 1 || wantsBoss && queued.levelBoss == 2)) {
                    currentTarget = queued;
                    attackTarget(queued);
                    break;
                }
            }
        }

        if (currentSkill == null) {
            return;
        }

        // While the chosen skill cools down, look for another skill that is ready and fits the situation.
        if ((skillSlot = currentSkill).isCoolingDown() && (Player.autoBuff || this instanceof SkillBot)) {
            nextSlot:
            for (int j = 0; j < me.skills.size(); j++) {
                Skill slot;
                if ((slot = (Skill) me.skills.elementAt(j)) == null
                        || System.currentTimeMillis() - slot.lastUseTime < slot.coolDown - 300L) {
                    continue;
                }

                if (slot.template.type == 2) {
                    // Skills 67-72 need autoMount and no mount, skill 31 needs useStealth, skill
                    // 15 needs hp under the limit with healing on when a limit is set, and skill 6
                    // needs healing on.
                    if ((me.mount == null && Player.autoMount || slot.template.id < 67 || slot.template.id > 72)
                            && (Player.useStealth || slot.template.id != 31)
                            && (slot.template.id != 15 || !Player.hpLimitEnabled || me.hp < me.maxHp * Player.hpLimitPercent / 100 && me.healEnabled)
                            && (slot.template.id != 6 || me.healEnabled)) {
                        int nowSeconds = (int) (System.currentTimeMillis() / 1000L);

                        for (int k = 0; k < me.effects.size(); k++) {
                            Effect buff;
                            if ((buff = (Effect) me.effects.elementAt(k)) != null
                                    && (buff.template.id == slot.template.effectId || slot.template.id == 58 && buff.template.type == 7)
                                    && buff.duration - (nowSeconds - buff.startTime) >= 2) {
                                continue nextSlot;
                            }
                        }

                        skillSlot = slot;
                        sleepFor(500L);
                        break;
                    }
                } else if (!(slot.template.type == 3 && currentTarget != null && currentTarget.levelBoss == 0
                                 && currentTarget.hp > currentTarget.maxHp / 2
                             ? slot.template.id == 4 && (!Player.hpLimitEnabled
                                 || me.hp >= me.maxHp * Player.hpLimitPercent / 100)
                             : slot.template.id != 7 && slot.template.id != 16 && slot.template.id != 25
                                 && slot.template.id != 34 && slot.template.id != 43
                               || currentTarget == null
                               || currentTarget.levelBoss == 0 && currentTarget.hp < currentTarget.maxHp / 2
                               || (slot.template.id == 7 || slot.template.id == 16) && currentTarget.hasSlow
                               || (slot.template.id == 25 || slot.template.id == 34) && !currentTarget.canBurn
                               || slot.template.id == 43 && !currentTarget.canStun)) {
                    skillSlot = slot;
                    sleepFor(500L);
                    break;
                }
            }
        }

        // Type 2 skills are used without a target; a slot still cooling down is only marked
        // pending.
        if (skillSlot.template.type == 2) {
            if (System.currentTimeMillis() - skillSlot.lastUseTime >= skillSlot.coolDown) {
                skillSlot.lastUseTime = System.currentTimeMillis();
                Service.getInstance().selectSkill(skillSlot.template.id);
                Service.getInstance().useSelectedSkill();
                if (!Settings.hideEffects) {
                    me.showSkillEffect(GameScreen.skillPaints[skillSlot.template.id], 0);
                }
            } else {
                skillSlot.pending = true;
            }
        } else if (Settings.supportMode && followed != null && !isBusy(followed)
                   && (followedIsPlayer || isSameTeam(me, followed))) {
            if (followedIsPlayer) {
                // A followed target-list player out of range by more than 30 pixels is followed at
                // most once every 1.5 seconds, and pkType 3 is requested when that player neither
                // names us as enemy nor has pkType 3.
                if ((skillSlot.template.type == 1 || skillSlot.template.type == 3)
                        && (MathUtil.abs(me.x - followed.x) > skillSlot.rangeX + 30
                            || MathUtil.abs(me.y - followed.y) > skillSlot.rangeY + 30)
                        && System.currentTimeMillis() - lastSwitchTime > 1500L) {
                    followPlayer(followed);
                    lastSwitchTime = System.currentTimeMillis();
                }

                if (followed.enemyId != me.charId && followed.pkType != 3) {
                    healRequested = true;
                    Service.getInstance().setPkType(3);
                }
            }

            int rangeX = skillSlot.rangeX;
            int rangeY = skillSlot.rangeY;
            selectedMobs.removeAllElements();
            selectedPlayers.removeAllElements();
            selectedPlayers.addElement(followed);

            // The followed player always fills the first place. Then players matching the same
            // relations as isSameTeam, and mobs passing the kind and template filters, are added
            // within the skill's range around the followed player, until mobs and players together
            // reach maxTargets.
            for (i = 0; i < GameScreen.chars.size()
                          && selectedMobs.size() + selectedPlayers.size() < skillSlot.maxTargets; i++) {
                Player ally;
                if ((ally = (Player) GameScreen.chars.elementAt(i)).hp > 0 && ally.status != 14
                        && ally.status != 5 && ally.status != 15 && !ally.equals(followed)
                        && (ally.pkType == 3 || me.pkType == 3 || ally.pkType == 1 && me.pkType == 1
                            || me.enemyId >= 0 && me.enemyId == ally.charId
                            || me.duelId >= 0 && me.duelId == ally.charId
                            || ally.enemyId == me.charId)
                        && !Settings.isIgnored(ally.name)
                        && followed.x - rangeX <= ally.x && ally.x <= followed.x + rangeX
                        && followed.y - rangeY <= ally.y
                        && ally.y <= followed.y + rangeY) {
                    selectedPlayers.addElement(ally);
                }
            }

            for (i = 0; i < GameScreen.mobs.size()
                          && selectedMobs.size() + selectedPlayers.size() < skillSlot.maxTargets; i++) {
                Mob mob;
                if ((mob = (Mob) GameScreen.mobs.elementAt(i)).status != 0
                        && mob.status != 1
                        && followed.x - rangeX <= mob.x && mob.x <= followed.x + rangeX
                        && followed.y - rangeY <= mob.y && mob.y <= followed.y + rangeY
                        && hasAllowedFlags(mob.levelBoss, allowed)
                        && (filter == -1 || mob.templateId == filter)) {
                    selectedMobs.addElement(mob);
                }
            }

            if (System.currentTimeMillis() - skillSlot.lastUseTime >= skillSlot.coolDown) {
                skillSlot.lastUseTime = System.currentTimeMillis();
                Service.getInstance().selectSkill(skillSlot.template.id);
                Service.getInstance().sendAttack(selectedMobs, selectedPlayers, 2);
                if (!Settings.hideEffects) {
                    me.showSkillEffect(GameScreen.skillPaints[skillSlot.template.id], 0);
                }
            } else {
                skillSlot.pending = true;
            }
        } else {
            // Attack casts need a current target that passes the template and kind filters;
            // otherwise nothing is sent and lastAttackTime is not updated.
            if (currentTarget == null || filter != -1 && currentTarget.templateId != filter
                    || !hasAllowedFlags(currentTarget.levelBoss, allowed)) {
                return;
            }

            // A range-checked skill more than 30 pixels beyond its range from the target's spawn
            // drops mobFocus and returns, so a later tick can pick or approach a target again.
            if ((skillSlot.template.type == 1 || skillSlot.template.type == 3)
                    && (MathUtil.abs(me.x - currentTarget.xFirst) > skillSlot.rangeX + 30
                        || MathUtil.abs(me.y - currentTarget.yFirst) > skillSlot.rangeY + 30)) {
                me.mobFocus = null;
                return;
            }

            int rangeX = skillSlot.rangeX;
            int rangeY = skillSlot.rangeY;
            selectedMobs.removeAllElements();
            selectedPlayers.removeAllElements();
            selectedMobs.addElement(currentTarget);

            // Extra mobs are gathered within 100 by 50 pixels of the target's spawn point, and
            // then players within the skill's range around the target's current position. Both
            // share the maxTargets cap.
            for (i = 0; i < GameScreen.mobs.size()
                          && selectedMobs.size() + selectedPlayers.size() < skillSlot.maxTargets; i++) {
                Mob mob;
                if ((mob = (Mob) GameScreen.mobs.elementAt(i)).status != 0
                        && mob.status != 1
                        && !mob.equals(currentTarget)
                        && currentTarget.xFirst - 100 <= mob.xFirst && mob.xFirst <= currentTarget.xFirst + 100
                        && currentTarget.yFirst - 50 <= mob.yFirst && mob.yFirst <= currentTarget.yFirst + 50
                        && hasAllowedFlags(mob.levelBoss, allowed)
                        && (filter == -1 || mob.templateId == filter)) {
                    selectedMobs.addElement(mob);
                }
            }

            for (i = 0; i < GameScreen.chars.size()
                          && selectedMobs.size() + selectedPlayers.size() < skillSlot.maxTargets; i++) {
                Player ally;
                if ((ally = (Player) GameScreen.chars.elementAt(i)).hp > 0 && ally.status != 14
                        && ally.status != 5 && ally.status != 15
                        && (ally.pkType == 3 || me.pkType == 3 || ally.pkType == 1 && me.pkType == 1
                            || me.enemyId >= 0 && me.enemyId == ally.charId
                            || me.duelId >= 0 && me.duelId == ally.charId
                            || ally.enemyId == me.charId)
                        && !Settings.isIgnored(ally.name)
                        && currentTarget.x - rangeX <= ally.x && ally.x <= currentTarget.x + rangeX
                        && currentTarget.y - rangeY <= ally.y
                        && ally.y <= currentTarget.y + rangeY) {
                    selectedPlayers.addElement(ally);
                }
            }

            if (System.currentTimeMillis() - skillSlot.lastUseTime >= skillSlot.coolDown) {
                skillSlot.lastUseTime = System.currentTimeMillis();
                Service.getInstance().selectSkill(skillSlot.template.id);
                Service.getInstance().sendAttack(selectedMobs, selectedPlayers, 1);
                if (!Settings.hideEffects) {
                    me.showSkillEffect(GameScreen.skillPaints[skillSlot.template.id], 0);
                }
            } else {
                skillSlot.pending = true;
            }
        }

        // Updated whenever the method gets this far, even when the skill was only marked pending.
        lastAttackTime = System.currentTimeMillis();
    }

    /**
     * True when an unpicked drop in range is worth picking, which holds findBestTarget back from
     * changing zone. Unlike pickUpDrops, type 19 drops always count, the hostile check uses the
     * drop's origin point, and queued mobs are not checked.
     */
    protected boolean shouldWait() {
        if (!(this instanceof ZoneBot) && !Settings.noPickup) {
            Player me = Player.me();
            for (int i = 0; i < GameScreen.itemMaps.size(); i++) {
                ItemMap drop;
                if (!(drop = (ItemMap) GameScreen.itemMaps.elementAt(i)).picked
                        && (me.classInfo.id == 1 && drop.template.id == 218
                            || drop.template.type == 19
                            || Settings.shouldPick(drop.template)
                            && (Player.freeBagSlots() > 2 || drop.template.stackable && Player.hasItem(drop.template.id)))
                        && (Settings.pickupRange < 0 || MathUtil.distance(me.x, me.y, drop.x, drop.y) < Settings.pickupRange)
                        && !isBlockedPosition(drop.originX, drop.originY)) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Drops of template itemId are always picked. Type 19 drops ignore the
     * three-free-slot rule. Position and mobFocus are restored after the run.
     */
    protected final void pickUpDrops(int itemId) {
        // Only drops that pass the collection test are visited. A drop of template itemId still
        // needs at least three free bag slots, or a stack of the same item already held, unless
        // its type is 19.
        if (Settings.noPickup) {
            return;
        }

        Player me = Player.me();
        if (isInRecoveryState()) {
            return;
        }

        dropsInRange.removeAllElements();
        // The three settings fill bits 1, 2 and 4, or -1 while blocked, exactly as in buildFlags.
        int blockFlags = buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss);

        for (int i = 0; i < GameScreen.itemMaps.size(); i++) {
            ItemMap drop;
            if (!(drop = (ItemMap) GameScreen.itemMaps.elementAt(i)).picked
                    && (me.classInfo.id == 1 && drop.template.id == 218
                        || (Settings.shouldPick(drop.template) || drop.template.id == itemId
                            || this instanceof ItemBot && ItemBot.mode == 4 && drop.template.type == 26)
                        && (Player.freeBagSlots() > 2 || drop.template.type == 19
                            || drop.template.stackable && Player.hasItem(drop.template.id)))
                    && !hasBlockingTarget(blockFlags, drop.x, drop.y)
                    && !isBlockedPosition(drop.x, drop.y)
                    && (Settings.pickupRange < 0 || MathUtil.distance(me.x, me.y, drop.x, drop.y) < Settings.pickupRange)) {
                dropsInRange.addElement(drop);
            }
        }

        if (dropsInRange.size() > 0) {
            int savedPosX = me.x;
            int savedPosY = me.y;
            Mob savedTarget = me.mobFocus;
            int index = 0;

            pickLoop:
            while (index < dropsInRange.size()) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }

                ItemMap drop;
                // Drops are visited in list order, and the player stands at ground level under
                // each one.
                Player.moveTo((drop = (ItemMap) dropsInRange.elementAt(index)).x, TileMap.groundY(drop.x, drop.y));
                me.itemFocus = drop;
                int attempts = 0;

                // Up to four pick attempts; a blocked position or death ends the whole run.
                while (attempts < 4 && drop.state != 2 && !drop.picked) {
                    Service.getInstance().pickItem(drop.itemMapId);
                    if (BotController.waitPickResult()) {
                        break;
                    }

                    if (isBlockedPosition(me.x, me.y) || me.hp <= 0) {
                        break pickLoop;
                    }

                    ++attempts;
                }

                // A drop is marked picked even when all four tries fail, so it is not visited
                // again. A drop abandoned through the outer break keeps its old state.
                drop.picked = true;
                drop.pickTime = System.currentTimeMillis();
                ++index;
            }

            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }

            // The walk back and the restored mobFocus also follow an early end of the run.
            Player.moveTo(savedPosX, savedPosY);
            me.mobFocus = savedTarget;
        }

    }

    /**
     * Each call makes one step toward recovery. Off map 22 it travels there, keeping the current
     * zone with no final move. While mounted it makes one menu action and waits. Otherwise it uses
     * the first ready skill with template id 67 to 72.
     */
    protected final void jumpToRecovery() {
        if (TileMap.mapId != 22) {
            moveToward(22, -2, -1, -1);
            return;
        }

        Player me;
        if ((me = Player.me()).mount != null) {
            GameScreen.doMenuAction(12, 3, 0);
            BotController.waitIdle();
            return;
        }

        for (int i = 0; i < me.skills.size(); i++) {
            Skill slot;
            if ((slot = (Skill) me.skills.elementAt(i)) != null && !slot.isCoolingDown() && slot.template.id >= 67 && slot.template.id <= 72) {
                Service.getInstance().selectSkill(slot.template.id);
                Service.getInstance().useSelectedSkill();
                BotController.waitIdle();
                break;
            }
        }

        try {
            Thread.sleep(200L);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * True only when healing is on, hp is below the maximum, and some active effect has template
     * type 12; updateAutoAttack and pickUpDrops then do nothing.
     */
    protected static boolean isInRecoveryState() {
        Player me;
        if ((me = Player.me()).healEnabled && me.hp < me.maxHp) {
            for (int i = 0; i < me.effects.size(); i++) {
                Effect buff;
                if ((buff = (Effect) me.effects.elementAt(i)) != null && buff.template.type == 12) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An interrupt just ends the wait early; it is not passed on.
     */
    public static void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Called by the controlling code for each step of the agent; subclasses build it from the
     * helpers above.
     */
    protected abstract void runTick();

    public String toString() {
        return "";
    }
}
