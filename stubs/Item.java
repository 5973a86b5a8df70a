// Stand-in for the game client's bag item.
public class Item {
    public ItemTemplate template;
    public int slot;
}
