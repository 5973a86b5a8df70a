/*
 * Covers skills and items used outside a plain attack. A ready buff is cast while the chosen
 * attack cools down, unless its effect still lasts. The recovery state goes to map 22, dismounts
 * and casts a skill. Item 257 is used according to the map, the current action and the pk points.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SkillTest extends Scene {
    private Skill buff;

    // The chosen attack skill has just been used; the buff skill 20 is ready.
    private void coolingDownWithAReadyBuff() {
        // Marked as used now, the attack stays in its 1000 ms cooldown for the whole test.
        me.selectedSkill.lastUseTime = System.currentTimeMillis();
        buff = skill(20, 2);
        // effectId 5 ties the buff to effect template 5, which the second test gives the player.
        buff.template.effectId = 5;
        me.skills.addElement(buff);
    }

    @Test
    public void aReadyBuffIsCastWhileTheChosenSkillCoolsDownWithAutoBuffOrInASkillBot() {
        coolingDownWithAReadyBuff();
        use(new ZoneBot());
        tick();
        // A ZoneBot without autoBuff casts nothing.
        assertEquals("", printed());
        Player.autoBuff = true;
        tick();
        assertEquals("selectSkill 20\nuseSelectedSkill\n", printed());
        Player.autoBuff = false;
        // Clearing lastUseTime makes the buff ready again after its first cast.
        buff.lastUseTime = 0;
        use(new SkillBot());
        tick();
        // A SkillBot casts it even without autoBuff, giving a second selectSkill 20.
        assertEquals(2, count("selectSkill 20\n"));
    }

    @Test
    public void aBuffWhoseEffectHas2SecondsLeftIsNotCast() {
        coolingDownWithAReadyBuff();
        Effect effect = new Effect();
        effect.template = new EffectTemplate();
        effect.template.id = 5;
        effect.duration = 3;
        // Started now in seconds with a duration of 3, about 3 seconds remain, so the buff is
        // skipped.
        effect.startTime = (int) (System.currentTimeMillis() / 1000L);
        me.effects.addElement(effect);
        use(new SkillBot());
        tick();
        assertEquals("", printed());
    }

    @Test
    public void inTheRecoveryStateTheBotGoesToMap22DismountsThenCastsASkillFrom67To72() {
        // healEnabled, half hp and an effect of type 12 are set up together for the recovery
        // state.
        me.healEnabled = true;
        me.hp = 500;
        Effect effect = new Effect();
        effect.template = new EffectTemplate();
        effect.template.type = 12;
        me.effects.addElement(effect);
        me.mount = "horse";
        me.skills.addElement(skill(68, 2));
        use(new ZoneBot());
        // One step per tick: first map 22, then the dismount through the menu action, then skill
        // 68.
        tick();
        assertEquals(22, TileMap.mapId);
        tick();
        assertNull(me.mount);
        tick();
        assertEquals("doMenuAction 12 3 0\nselectSkill 68\nuseSelectedSkill\n", printed());
    }

    @Test
    public void item257IsUsedOnlyOnTheListedMapsDuringTheListedActionsWithPkPoints() {
        item(257, 4);
        me.pkPoint = 2;
        ZoneBot bot = use(new ZoneBot());
        // Action 135 on map 10 with 2 pk points leads to one use of the slot 4 item, with its
        // message printed first.
        bot.currentAction = 135;
        TileMap.mapId = 10;
        tick();
        assertEquals("Dùng hoàn lương chỉ thảo\nuseItem 4\n", printed());
        TileMap.mapId = 5;
        // On map 5 the item is not used again.
        tick();
        TileMap.mapId = (short) TileMap.townMapId;
        // On the town map with action 140, and with action 163 and no pk points, nothing is used
        // either, so one use remains in all.
        bot.currentAction = 140;
        tick();
        bot.currentAction = 163;
        me.pkPoint = 0;
        tick();
        assertEquals(1, count("useItem"));
    }
}
