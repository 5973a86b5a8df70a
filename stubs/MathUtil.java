// Stand-in for the game client's math helpers.
public class MathUtil {
    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    // Straight-line distance, rounded down.
    public static int distance(int x1, int y1, int x2, int y2) {
        long dx = x1 - x2;
        long dy = y1 - y2;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
