// Stand-in for the game client's item template.
public class ItemTemplate {
    public int id, type;
    public boolean stackable;
}
