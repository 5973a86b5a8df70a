// Stand-in for the game client's char class.
public class ClassInfo {
    public int id;
}
