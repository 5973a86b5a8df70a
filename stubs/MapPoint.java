// Stand-in for the game client's map point.
public class MapPoint {
    public int x, y;

    public MapPoint() {
    }

    public MapPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
