// Stand-in for the game client's mob template.
public class MobTemplate {
    public int baseHp;
}
