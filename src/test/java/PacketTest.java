import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Drives handlePacket directly by setting a packet type and raw bytes. Type 15 stores byte 14 as
 * the status, but only with readStatus on and long enough data. Type 16 gives the ItemBot the item
 * from the first byte's bag slot, moves it to the second byte's slot and uses it there.
 * buildTargetBatch turns the selected mobs and players into skill targets and one printed chain.
 */
public class PacketTest extends Scene {
    @Test
    public void type15StoresTheStatusOnlyWithReadStatusAndDropsShortData() {
        byte[] data = new byte[17];
        // As a signed byte, 200 is -56, yet 200 is expected, so the value must be read unsigned.
        data[14] = (byte) 200;
        Settings.statusValue = 0;
        BotAgent bot = use(new ZoneBot());
        bot.setPacketType((byte) 15);
        bot.setInputData(data);
        bot.handlePacket();
        assertEquals(0, Settings.statusValue);
        Settings.readStatus = true;
        // Ten bytes do not reach index 14, so the status stays 0.
        bot.setInputData(new byte[10]);
        bot.handlePacket();
        assertEquals(0, Settings.statusValue);
        bot.setInputData(data);
        bot.handlePacket();
        assertEquals(200, Settings.statusValue);
    }

    @Test
    public void type16MovesTheItemBotsItemToItsNewSlotAndUsesItThere() {
        Item potion = item(30, 3);
        BotAgent bot = use(new ItemBot());
        bot.setPacketType((byte) 16);
        bot.setInputData(new byte[] {3, 9});
        // The item starts in slot 3 and must end in slot 9.
        bot.handlePacket();
        assertSame(potion, ItemBot.item);
        assertEquals(9, potion.slot);
        assertEquals("useItem 9\n", printed());
    }

    @Test
    public void buildTargetBatchTargetsMobsThenPlayersAndChainsAtMostSixPoints() {
        EffectTemplate effect = new EffectTemplate();
        // With effectId 1, the players' targets get the only template in this table.
        GameScreen.effectTemplates = new EffectTemplate[] {effect};
        BotAgent.selectedMobs.removeAllElements();
        // Seven mobs from x 0 to x 60, all at y 5.
        for (int i = 0; i < 7; i++) {
            BotAgent.selectedMobs.addElement(mob(i, i * 10, 5));
        }
        Player ally = player(2, "ally", 99, 9);
        BotAgent.selectedPlayers.removeAllElements();
        BotAgent.selectedPlayers.addElement(ally);
        SkillCast cast = new SkillCast();
        cast.effectId = 1;
        BotAgent.buildTargetBatch(cast);
        // Seven mobs and one player make eight targets, with the mobs first.
        assertEquals(8, me.skillTargets.length);
        assertSame(BotAgent.selectedMobs.elementAt(6), me.skillTargets[6].mob);
        assertSame(ally, me.skillTargets[7].character);
        assertSame(effect, me.skillTargets[7].effect);
        // The chain lists the seven mob points from 0,5 to 60,5; the ally at 99,9 is not among
        // them.
        assertEquals("addChain 0,5 10,5 20,5 30,5 40,5 50,5 60,5 direction 1\n", printed());
    }
}
