// Stand-in for the game client that hosts the bot: it lays out a small scene, starts the bot named
// by the first argument (ZoneBot by default), lets it run a few seconds and stops it. What the bot
// did is the Service lines it printed.
public class GameMain {
    public static void main(String[] args) throws Exception {
        Player me = new Player();
        me.charId = 1;
        me.name = "me";
        me.x = 100;
        me.y = 200;
        me.hp = me.maxHp = 1000;
        me.mapId = 5;
        Skill attack = new Skill();
        attack.template = new SkillTemplate();
        attack.template.id = 1;
        attack.template.type = 1;
        attack.coolDown = 1000;
        attack.maxTargets = 3;
        attack.rangeX = 60;
        attack.rangeY = 40;
        me.selectedSkill = attack;
        me.skills.addElement(attack);
        Player.local = me;
        TileMap.mapId = 5;

        // Three live common mobs, two of them side by side.
        int[][] spots = {{300, 200}, {340, 210}, {700, 200}};
        for (int i = 0; i < spots.length; i++) {
            Mob mob = new Mob();
            mob.mobId = i + 1;
            mob.templateId = 7;
            mob.x = mob.xFirst = spots[i][0];
            mob.y = mob.yFirst = spots[i][1];
            mob.hp = mob.maxHp = 500;
            mob.template.baseHp = 500;
            mob.status = 2;
            GameScreen.mobs.addElement(mob);
        }

        // A drop that the settings pick.
        ItemMap drop = new ItemMap();
        drop.itemMapId = 21;
        drop.template = new ItemTemplate();
        drop.template.id = 10;
        drop.x = drop.originX = 150;
        drop.y = drop.originY = 200;
        GameScreen.itemMaps.addElement(drop);
        Settings.pickIds.addElement(Integer.valueOf(10));

        GameScreen.getInstance().zonePlayerCounts = new int[] {5, 2, 8, 1, 3, 4, 0, 6, 7, 2};
        // The menu's flags: hunt common mobs and change zone when nothing is left.
        Player.preferEmptyZone = true;
        Player.autoChangeZone = true;

        BotAgent bot = (BotAgent) Class.forName(args.length > 0 ? args[0] : "ZoneBot").newInstance();
        BotController.start(bot);
        Utils.sleep(3000L);
        BotController.stop();
    }
}
