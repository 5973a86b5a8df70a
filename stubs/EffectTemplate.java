// Stand-in for the game client's effect template.
public class EffectTemplate {
    public int id, type;
}
