// Stand-in for the game client's map: one flat map at a time, changed at once, with no default actions.
public class TileMap {
    public static short mapId;
    public static int zoneId;
    public static int safeY;
    // The map that returnTown goes to; the scene may set it.
    public static int townMapId = 1;

    public static boolean isTownMap(int id) {
        return id == townMapId;
    }

    public static boolean changeMap(int id) {
        mapId = (short) id;
        Player.me().mapId = id;
        return true;
    }

    public static boolean isChangingMap(int id) {
        // This is always false, because changeMap sets the map before it returns.
        return false;
    }

    public static void waitLoaded() {
    }

    // The ground is flat: it is where the char stands.
    public static int groundY(int x, int y) {
        return y;
    }

    public static int defaultAction(int id) {
        return -1;
    }
}
