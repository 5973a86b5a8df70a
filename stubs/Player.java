// Stand-in for the game client's character: the local player and the other chars in the scene. Moves
// happen at once; nothing is drawn.
public class Player {
    // The local char; the scene sets it.
    public static Player local;
    // The flags a player sets in the game's auto-play menu.
    public static boolean autoRevive, preferEmptyZone, avoidElite, avoidBoss, avoidHostiles, autoChangeZone,
            attackQueued, autoBuff, autoMount, useStealth, hpLimitEnabled;
    public static int hpLimitPercent;

    public int charId, x, y, hp, maxHp, status, pkType, pkPoint, mapId, reviveCount;
    public int enemyId = -1, duelId = -1;
    public String name = "";
    public long joinTime;
    public boolean healEnabled;
    public Skill selectedSkill;
    public Item[] bagItems = new Item[20];
    public ClassInfo classInfo = new ClassInfo();
    public Mob mobFocus;
    public Player charFocus;
    public ItemMap itemFocus;
    public Object mount;
    public MyVector skills = new MyVector();
    public MyVector effects = new MyVector();
    public SkillTarget[] skillTargets;

    public static Player me() {
        return local;
    }

    public static Item findItem(int templateId) {
        int index = findItemIndex(templateId);
        return index < 0 ? null : me().bagItems[index];
    }

    public static int findItemIndex(int templateId) {
        Item[] bag = me().bagItems;
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && bag[i].template.id == templateId) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasItem(int templateId) {
        return findItemIndex(templateId) >= 0;
    }

    public static int freeBagSlots() {
        int free = 0;
        for (int i = 0; i < me().bagItems.length; i++) {
            if (me().bagItems[i] == null) {
                free++;
            }
        }
        return free;
    }

    public static void moveTo(int x, int y) {
        me().x = x;
        me().y = y;
    }

    public static boolean walkTo(int x, int y) {
        // This never fails here: the char stands at the target before true is returned.
        moveTo(x, y);
        return true;
    }

    public int getWidth() {
        return 24;
    }

    public int getHeight() {
        return 48;
    }

    public int getDirection() {
        return 1;
    }

    public void showSkillEffect(SkillPaint paint, int frame) {
    }
}
