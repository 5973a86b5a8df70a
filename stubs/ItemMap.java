// Stand-in for the game client's drop lying on the map.
public class ItemMap {
    public int itemMapId, x, y, originX, originY, state;
    public ItemTemplate template;
    public boolean picked;
    public long pickTime;
}
