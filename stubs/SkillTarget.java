// Stand-in for the game client's skill target entry: a mob or a char, with its effect.
public class SkillTarget {
    public EffectTemplate effect;
    public Mob mob;
    public Player character;
}
