// The bot's settings, as the player sets them in the auto-play menu.
public class Settings {
    public static BotAgent currentBot;
    public static int pointIndex = -1;
    public static int zoneListIndex;
    public static long resetTime;
    public static boolean readStatus;
    public static int statusValue;
    public static boolean useZoneList;
    /**
     * This is read only with useZoneList, and its index wraps: after index 2 of {4, 6, 8} comes
     * zone 4.
     */
    public static int[] zoneList = new int[0];
    // While paused, only this char switches zones; null lets every member switch.
    public static String leaderName;
    public static boolean reviveInPlace;
    public static boolean usePoints;
    // Parallel lists of Integer: the hunting points.
    public static MyVector pointXs = new MyVector();
    public static MyVector pointYs = new MyVector();
    // -1 hunts anywhere; otherwise mobs must have spawned within this distance of the center.
    public static int huntRadius = -1;
    public static int huntCenterX;
    public static int huntCenterY;
    public static boolean supportMode;
    public static boolean hideEffects;
    public static boolean noPickup;
    // -1 picks drops at any distance.
    public static int pickupRange = -1;
    public static MyVector ignoredNames = new MyVector();
    // Integer template ids of the items to pick up.
    public static MyVector pickIds = new MyVector();

    public static boolean isIgnored(String name) {
        // An empty list ignores nobody.
        return ignoredNames.contains(name);
    }

    public static boolean shouldPick(ItemTemplate template) {
        // The id is boxed because pickIds holds Integer values. A template without an id match is
        // not picked.
        return pickIds.contains(Integer.valueOf(template.id));
    }
}
