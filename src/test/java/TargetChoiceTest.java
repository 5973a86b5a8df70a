/*
 * Checks which mob the bot focuses and attacks. Boss level ranks first, then how many mobs are
 * close together, then distance. huntRadius limits the choice, and blocked mode orders mobs by
 * spawn point. Support mode attacks along with a followed char, setting pkType 3 first and back to
 * 0 once no followed char is in the scene.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TargetChoiceTest extends Scene {
    @Test
    public void aHigherKindWinsOverANearerMob() {
        Player.preferEmptyZone = Player.avoidElite = true;
        // The common mob is 50 px away; the elite is 500 px away.
        mob(1, 150, 200);
        Mob elite = mob(2, 600, 200);
        elite.levelBoss = 1;
        use(new SkillBot());
        tick();
        assertSame(elite, me.mobFocus);
        assertTrue(printed(), printed().endsWith("sendAttack mob 2 type 1\n"));
    }

    @Test
    public void moreMobsAroundWinThenTheNearer() {
        Player.preferEmptyZone = true;
        // Mobs 2 and 3, 20 px apart, outrank the lone nearer mob, and both are hit within
        // maxTargets 3.
        mob(1, 150, 200);
        Mob pair = mob(2, 600, 200);
        mob(3, 620, 200);
        use(new SkillBot());
        tick();
        assertSame(pair, me.mobFocus);
        assertTrue(printed(), printed().endsWith("sendAttack mob 2 mob 3 type 1\n"));
    }

    @Test
    public void withoutASelectedSkillTheBotStillGoesToTheMob() {
        Player.preferEmptyZone = true;
        Mob mob = mob(1, 150, 200);
        // With no selected skill, the focus is still set.
        me.selectedSkill = null;
        use(new SkillBot());
        tick();
        assertSame(mob, me.mobFocus);
    }

    @Test
    public void huntRadiusKeepsFarMobsOut() {
        Player.preferEmptyZone = Player.avoidElite = true;
        Mob near = mob(1, 150, 200);
        mob(2, 600, 200).levelBoss = 1;
        // A radius of 100 around the player's spot leaves the elite, spawned 500 px off, out of
        // the choice, unlike in the first test.
        Settings.huntRadius = 100;
        Settings.huntCenterX = 100;
        Settings.huntCenterY = 200;
        use(new SkillBot());
        tick();
        assertSame(near, me.mobFocus);
    }

    @Test
    public void blockedModeTakesTheLowestSpawnThenTheLeftmost() {
        // Mob 1 spawned at y 250, while mobs 2 and 3 spawned at y 200; of those two, x 400 is
        // leftmost, so mob 3 is expected.
        mob(1, 300, 250);
        mob(2, 500, 200);
        Mob first = mob(3, 400, 200);
        use(new SkillBot()).blocked = true;
        tick();
        assertSame(first, me.mobFocus);
    }

    @Test
    public void supportModeAttacksForTheFollowedPlayerFirstAndUndoesPkTypeWhenNobodyIsFollowed() {
        Player.preferEmptyZone = true;
        Settings.supportMode = true;
        TargetList.names.addElement("ally");
        // The followed char ally is 30 px from the player, other is 35 px away, and mob 4 is at
        // 140,210.
        character(3, "other", 135, 200);
        character(2, "ally", 130, 200);
        mob(4, 140, 210);
        use(new SkillBot());
        tick();
        // The attack names mob 4 and both chars, with ally first.
        assertTrue(printed(), printed().endsWith("setPkType 3\nselectSkill 1\nsendAttack mob 4 char ally char other type 2\n"));
        // Emptying chars leaves nobody to follow, so the next tick sets pkType back to 0.
        GameScreen.chars.removeAllElements();
        tick();
        assertEquals(0, me.pkType);
        assertTrue(printed(), printed().endsWith("setPkType 0\n"));
    }
}
