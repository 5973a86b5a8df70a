// Stand-in for the game client's effect drawing: a chain is printed, not drawn.
public class EffectDrawer {
    public static void addChain(MyVector points, MapPoint from, int direction) {
        StringBuffer line = new StringBuffer("addChain ").append(from.x).append(',').append(from.y);
        for (int i = 0; i < points.size(); i++) {
            MapPoint point = (MapPoint) points.elementAt(i);
            line.append(' ').append(point.x).append(',').append(point.y);
        }
        System.out.println(line.append(" direction ").append(direction));
    }
}
