/*
 * Checks the danger handling around the player. queueTarget sets each mob's boss level from its
 * maxHp against the template's baseHp of 500. A queued elite near the player leads to a dodge and
 * a zone change. Tracking nearby players warns once each time a player becomes hostile.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DangerTest extends Scene {
    @Test
    public void queueTargetClassifiesByMultipleOfBaseHp() {
        // With baseHp 500, a maxHp of 5000 is ten times the base, 50000 is a hundred times and
        // 2000 is four times; the expected levels are 1, 2 and 0.
        Mob elite = mob(1, 0, 0);
        elite.maxHp = 5000;
        Mob boss = mob(2, 0, 0);
        boss.maxHp = 50000;
        Mob other = mob(3, 0, 0);
        other.maxHp = 2000;
        BotAgent.queueTarget(elite);
        BotAgent.queueTarget(boss);
        BotAgent.queueTarget(other);
        BotAgent.queueTarget(elite);
        assertEquals(1, elite.levelBoss);
        assertEquals(2, boss.levelBoss);
        assertEquals(0, other.levelBoss);
        // Four calls over three mobs leave only two queued entries.
        assertEquals(2, BotAgent.pendingTargets.size());
    }

    @Test
    public void aQueuedEliteNearThePlayerMakesTheBotDodgeAndChangeZone() {
        // Allowing bosses (bit 4) leaves an elite dangerous.
        Player.autoChangeZone = Player.preferEmptyZone = Player.avoidBoss = true;
        // Char 13 is 10 px from the player and the elite is 50 px away.
        character(13, "npc", 110, 200);
        Mob elite = mob(1, 150, 200);
        elite.maxHp = 5000;
        BotAgent.queueTarget(elite);
        use(new SkillBot());
        tick();
        // The expected order is the info line, then cancelAction, then the change from zone 0 to
        // zone 1.
        assertEquals("info Né\ncancelAction\nchangeZone 1 -1\n", printed());
        // The queue belonged to the zone that was left.
        assertEquals(0, BotAgent.pendingTargets.size());
    }

    @Test
    public void onlyHostilePlayersAreTrackedAndEachArrivalWarnsOnce() {
        BotController.alertHostile = true;
        Player hostile = player(2, "pk", 200, 200);
        // pkType 3 makes the char hostile; tracking it twice still warns only once, and the calm
        // char adds no warning.
        hostile.pkType = 3;
        BotAgent.trackNearbyPlayer(hostile);
        BotAgent.trackNearbyPlayer(hostile);
        BotAgent.trackNearbyPlayer(player(3, "calm", 150, 200));
        assertEquals(1, count("info "));
        // Once no longer hostile it is dropped, so turning hostile again warns again.
        hostile.pkType = 0;
        BotAgent.trackNearbyPlayer(hostile);
        // An enemyId equal to the player's charId makes it hostile again, so the warning count
        // reaches two.
        hostile.enemyId = me.charId;
        BotAgent.trackNearbyPlayer(hostile);
        assertEquals(2, count("info "));
    }
}
