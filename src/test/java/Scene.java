/*
 * Gives every test the same global state and a record of output. setUpScene stops any bot, points
 * System.out at a fresh buffer and resets the statics of Player, TileMap, GameScreen, Settings,
 * TargetList, BotController and BotAgent; tearDownScene puts the console back. The helpers build
 * players, party members, skills, mobs and bag items and add them to the scene's lists. use and
 * tick replace the controller's thread, so each test drives ticks itself and asserts on the lines
 * printed.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;

// The base of the tests: a fresh scene for each, the local player "me" (char 1) with one attack
// skill at 100,200 on map 5, zone 0 of ten, every setting and flag off; what is printed from then
// on is recorded.
public abstract class Scene {
    /**
     * Captured when the class loads, so tearDownScene can restore the real console after every
     * swap.
     */
    private static final PrintStream console = System.out;
    /**
     * Static, so the static printed and count helpers can read it; setUp replaces it for each
     * test.
     */
    private static ByteArrayOutputStream out;
    protected Player me;

    @Before
    public void setUpScene() {
        // Clearing currentBot first makes any thread left by an earlier test leave its loop before
        // the statics are reset.
        BotController.stop();
        // Autoflush pushes each println into the buffer at once, so printed() is current when
        // asserted.
        System.setOut(new PrintStream(out = new ByteArrayOutputStream(), true));
        Player.autoRevive = Player.preferEmptyZone = Player.avoidElite = Player.avoidBoss = false;
        Player.avoidHostiles = Player.autoChangeZone = Player.attackQueued = Player.autoBuff = false;
        Player.autoMount = Player.useStealth = Player.hpLimitEnabled = false;
        TileMap.mapId = 5;
        TileMap.zoneId = 0;
        GameScreen.chars.removeAllElements();
        GameScreen.mobs.removeAllElements();
        GameScreen.itemMaps.removeAllElements();
        GameScreen.partyMembers.removeAllElements();
        // Ten zones, each with no players.
        GameScreen.getInstance().zonePlayerCounts = new int[10];
        Settings.useZoneList = Settings.readStatus = Settings.reviveInPlace = Settings.usePoints = false;
        Settings.supportMode = Settings.noPickup = false;
        // Back to the defaults that Settings declares.
        Settings.huntRadius = Settings.pickupRange = -1;
        Settings.leaderName = null;
        Settings.pickIds.removeAllElements();
        TargetList.names.removeAllElements();
        BotController.alertHostile = false;
        BotAgent.clearQueuedTargets();
        BotAgent.clearHostilePlayers();
        // Zeroed, so no move time carries over from one test to the next.
        BotAgent.lastMoveTime = 0;
        ItemBot.item = null;
        me = player(1, "me", 100, 200);
        me.mapId = 5;
        me.selectedSkill = skill(1, 1);
        me.skills.addElement(me.selectedSkill);
        Player.local = me;
    }

    @After
    public void tearDownScene() {
        BotController.stop();
        System.setOut(console);
    }

    // Makes bot the current bot and resets it, as BotController.start does, without its thread.
    protected static <T extends BotAgent> T use(T bot) {
        // With currentBot set, tick acts on this bot, on the test's own thread.
        Settings.currentBot = bot;
        // resetState runs before the test sets paused or blocked on the returned bot, so those
        // flags survive it.
        bot.resetState();
        return bot;
    }

    protected static void tick() {
        // One synchronous call of update; nothing changes between ticks unless the test changes
        // it.
        BotController.update();
    }

    protected static Player player(int charId, String name, int x, int y) {
        Player player = new Player();
        player.charId = charId;
        player.name = name;
        player.x = x;
        player.y = y;
        // Both hp and maxHp are 1000; the death tests set hp to 0 and expect 1000 back.
        player.hp = player.maxHp = 1000;
        return player;
    }

    // A char in the scene; char 13 is the one the zone changes go through.
    protected static Player character(int charId, String name, int x, int y) {
        Player player = player(charId, name, x, y);
        // Only this helper adds the char to GameScreen.chars; player() leaves it out of the scene,
        // as for party members not present.
        GameScreen.chars.addElement(player);
        return player;
    }

    protected static PartyMember member(Player character) {
        PartyMember member = new PartyMember();
        // The member keeps both the id and the char; tests set character to null for a member not
        // in the scene.
        member.charId = character.charId;
        member.character = character;
        GameScreen.partyMembers.addElement(member);
        return member;
    }

    protected static Skill skill(int id, int type) {
        Skill skill = new Skill();
        skill.template = new SkillTemplate();
        skill.template.id = id;
        skill.template.type = type;
        // Every skill gets a 1000 ms cooldown, three targets and a reach of 60 by 40 px.
        skill.coolDown = 1000;
        skill.maxTargets = 3;
        skill.rangeX = 60;
        skill.rangeY = 40;
        return skill;
    }

    // A live common mob in the scene.
    protected static Mob mob(int mobId, int x, int y) {
        Mob mob = new Mob();
        mob.mobId = mobId;
        mob.x = mob.xFirst = x;
        mob.y = mob.yFirst = y;
        // hp, maxHp and the template's baseHp are all 500, so a fresh mob is at full hp and at one
        // times its base.
        mob.hp = mob.maxHp = mob.template.baseHp = 500;
        mob.status = 2;
        GameScreen.mobs.addElement(mob);
        return mob;
    }

    protected static Item item(int templateId, int slot) {
        Item item = new Item();
        item.template = new ItemTemplate();
        item.template.id = templateId;
        item.slot = slot;
        // The item also goes into the bag at its slot, so the slot must lie within bagItems.
        Player.me().bagItems[slot] = item;
        return item;
    }

    protected static String printed() {
        return out.toString();
    }

    protected static int count(String text) {
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
        // matches; text is a regex. For example, "info a\ninfo b\n" splits on "info " into 3
        // pieces, giving 2.
        return printed().split(text, -1).length - 1;
    }
}
