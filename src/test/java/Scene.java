import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// A fresh scene for each test: the local player with one attack skill on map 5, zone 0, of ten
// zones, with every setting and flag off; what is printed from then on is recorded.
public class Scene {
    private static final PrintStream console = System.out;
    private static ByteArrayOutputStream out;

    public static Player setUp() {
        BotController.stop();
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
        GameScreen.getInstance().zonePlayerCounts = new int[10];
        Settings.useZoneList = Settings.readStatus = Settings.reviveInPlace = Settings.usePoints = false;
        Settings.supportMode = Settings.noPickup = false;
        Settings.huntRadius = Settings.pickupRange = -1;
        Settings.pickIds.removeAllElements();
        TargetList.names.removeAllElements();
        BotController.alertHostile = false;
        BotAgent.clearQueuedTargets();
        BotAgent.clearNearbyPlayers();
        BotAgent.lastMoveTime = 0;
        ItemBot.item = null;
        Player me = player(1, "me", 100, 200);
        me.mapId = 5;
        me.selectedSkill = skill(1, 1);
        me.skills.addElement(me.selectedSkill);
        Player.local = me;
        return me;
    }

    public static Player player(int charId, String name, int x, int y) {
        Player player = new Player();
        player.charId = charId;
        player.name = name;
        player.x = x;
        player.y = y;
        player.hp = player.maxHp = 1000;
        return player;
    }

    public static Skill skill(int id, int type) {
        Skill skill = new Skill();
        skill.template = new SkillTemplate();
        skill.template.id = id;
        skill.template.type = type;
        skill.coolDown = 1000;
        skill.maxTargets = 3;
        skill.rangeX = 60;
        skill.rangeY = 40;
        return skill;
    }

    // A live common mob, added to the scene.
    public static Mob mob(int mobId, int x, int y) {
        Mob mob = new Mob();
        mob.mobId = mobId;
        mob.x = mob.xFirst = x;
        mob.y = mob.yFirst = y;
        mob.hp = mob.maxHp = mob.template.baseHp = 500;
        mob.status = 2;
        GameScreen.mobs.addElement(mob);
        return mob;
    }

    public static String printed() {
        return out.toString();
    }

    public static void tearDown() {
        BotController.stop();
        System.setOut(console);
    }
}
