/*
 * Covers the bot once the local player's hp reaches 0. It waits for a living class 6 party member
 * before returning to town. It wakes in place while a revive count lasts. A class 6 player revives
 * a dead party member with its type 4 skill.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DeathTest extends Scene {
    @Test
    public void withAutoReviveTheDeadWaitForALivingHealerThenReturnToTown() throws Exception {
        Player.autoRevive = true;
        member(me);
        member(character(2, "healer", 300, 200)).character.classInfo.id = 6;
        use(new ZoneBot());
        me.hp = 0;
        tick();
        // Two ticks while dead print the wait message only once.
        tick();
        assertEquals("info Chờ hồi sinh!\n", printed());
        // The wait lasts 200 ms.
        Thread.sleep(250);
        // Past the wait, the next tick sends the player to town.
        tick();
        assertTrue(printed(), printed().endsWith("returnTown\n"));
    }

    @Test
    public void theDeadWakeInPlaceWithReviveInPlaceAndAReviveCountElseReturnToTown() {
        Settings.reviveInPlace = true;
        me.reviveCount = 1;
        use(new ZoneBot());
        // Alive but busy, the player does nothing.
        me.status = 5;
        tick();
        assertEquals("", printed());
        me.hp = 0;
        tick();
        assertEquals("wakeUp\n", printed());
        // Waking restores hp to 1000, the player's maxHp here.
        assertEquals(1000, me.hp);
        me.reviveCount = 0;
        me.hp = 0;
        tick();
        assertEquals("wakeUp\nreturnTown\n", printed());
        // Returning to town puts the player on map 1 at full hp.
        assertEquals(1, TileMap.mapId);
        assertEquals(1000, me.hp);
    }

    @Test
    public void aClass6PlayerRevivesADeadPartyMemberWithItsType4Skill() {
        Player.autoRevive = true;
        me.classInfo.id = 6;
        me.skills.addElement(skill(9, 4));
        member(me);
        member(player(2, "dead", 400, 200)).character.hp = 0;
        use(new SkillBot());
        tick();
        // The healer first walks to the dead member at x 400, then casts revive on char 2.
        assertEquals(400, me.x);
        assertEquals("revive 2\n", printed());
    }
}
