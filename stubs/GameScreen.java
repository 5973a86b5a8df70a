// Stand-in for the game client's screen: the scene's chars, mobs, drops and party, and its menu.
// Nothing is drawn; info lines are printed.
public class GameScreen {
    private static GameScreen instance = new GameScreen();
    public static MyVector chars = new MyVector();
    public static MyVector mobs = new MyVector();
    public static MyVector itemMaps = new MyVector();
    public static MyVector partyMembers = new MyVector();
    public static EffectTemplate[] effectTemplates = new EffectTemplate[0];
    public static SkillPaint[] skillPaints = new SkillPaint[100];
    // Its length is the number of zones on the map.
    public int[] zonePlayerCounts = new int[0];

    public static GameScreen getInstance() {
        return instance;
    }

    public void resetView() {
    }

    public static Player findChar(int charId) {
        for (int i = 0; i < chars.size(); i++) {
            Player found = (Player) chars.elementAt(i);
            if (found.charId == charId) {
                return found;
            }
        }
        return null;
    }

    public static void showInfo(String text) {
        System.out.println("info " + text);
    }

    public static void doMenuAction(int menu, int entry, int option) {
        System.out.println("doMenuAction " + menu + " " + entry + " " + option);
        // Menu 12, entry 3 is the dismount entry.
        if (menu == 12 && entry == 3 && option == 0) {
            Player.me().mount = null;
        }
    }
}
