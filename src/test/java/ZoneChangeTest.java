/*
 * Checks when the bot changes zone and where it goes. ZoneBot returns to its map and then moves to
 * the next block of five. preferEmptyZone picks the earliest zone with the fewest players, and a
 * zone list wraps around. Without char 13, the change happens only on certain maps with item 37 or
 * 35. A paused leader waits for the whole party, and on maps 139 to 148 the bot moves away
 * instead.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ZoneChangeTest extends Scene {
    @Test
    public void zoneBotHeadsBackToItsMapAndChangesZoneInBlocksOfFive() {
        Player.autoChangeZone = true;
        character(13, "npc", 110, 200);
        use(new ZoneBot());
        TileMap.mapId = 9;
        // Map 9 is not the bot's map 5, so this tick heads back.
        tick();
        // The move back itself prints the change to zone 0.
        assertEquals(5, TileMap.mapId);
        // Nothing to hunt: from zone 0 to the first zone of the next block, 5.
        tick();
        assertEquals("changeZone 0 -1", "cancelAction\nchangeZone 0 -1\ncancelAction\nchangeZone 5 -1\n", printed());
    }

    @Test
    public void preferEmptyZoneTakesTheEarliestZoneWithFewestPlayers() {
        Player.autoChangeZone = Player.preferEmptyZone = true;
        character(13, "npc", 110, 200);
        // Zone 0, the current one, holds 0 players yet is not taken; among the rest, 1 is the
        // fewest, shared by zones 3 and 5, and 3 comes first.
        GameScreen.getInstance().zonePlayerCounts = new int[] {0, 4, 3, 1, 5, 1, 6, 7, 8, 9};
        use(new SkillBot());
        tick();
        assertTrue(printed(), printed().endsWith("changeZone 3 -1\n"));
    }

    @Test
    public void zoneListWrapsAround() {
        Player.autoChangeZone = true;
        character(13, "npc", 110, 200);
        Settings.useZoneList = true;
        Settings.zoneList = new int[] {4, 6, 8};
        SkillBot bot = use(new SkillBot());
        // Index 2 is the list's last entry, 8, so the next index wraps to 0, which is zone 4.
        Settings.zoneListIndex = 2;
        tick();
        assertEquals("changeZone 4 -1\n", printed());
        // zoneIndex follows the chosen zone.
        assertEquals(4, bot.zoneIndex);
    }

    @Test
    public void withoutChar13TheZoneChangesOnlyOnTheZoneMapsWithItem37Or35() throws Exception {
        Player.autoChangeZone = true;
        TileMap.zoneId = 3;
        item(37, 4);
        SkillBot bot = use(new SkillBot());
        tick();
        assertEquals("", printed());
        // On map 5 nothing is sent, and zoneIndex keeps the current zone 3.
        assertEquals(3, bot.zoneIndex);
        // Map 99 is one of the maps where the change goes ahead.
        TileMap.mapId = 99;
        // Zone changes are at most one a millisecond.
        Thread.sleep(2);
        tick();
        // The next zone after 3 is 4.
        assertEquals("cancelAction\nchangeZone 4 4\n", printed());
    }

    @Test
    public void whilePausedTheLeaderChangesZoneOnceThePartyIsPresentAndAnnouncesIt() {
        Player.autoChangeZone = true;
        character(13, "npc", 110, 200);
        Settings.leaderName = "me";
        member(me);
        PartyMember other = member(player(2, "two", 0, 0));
        // While the second member's char is missing, the leader does not change zone.
        other.character = null;
        use(new SkillBot()).paused = true;
        tick();
        assertEquals("", printed());
        other.character = player(2, "two", 0, 0);
        tick();
        // Once every member's char is present, the change to zone 1 is followed by a chat line
        // naming it.
        assertEquals("cancelAction\nchangeZone 1 -1\nchat khu 1\n", printed());
    }

    @Test
    public void leavingMaps139To148GoesThroughAvoidDanger() {
        // Here char 13 stands at x 300.
        character(13, "npc", 300, 200);
        use(new ZoneBot());
        TileMap.mapId = 140;
        tick();
        assertEquals(140, TileMap.mapId);
        // The player stays on map 140 and ends at x 700, with only cancelAction printed.
        assertEquals(700, me.x);
        assertEquals("cancelAction\n", printed());
    }
}
