// Stand-in for the game client's skill template.
public class SkillTemplate {
    public int id, type, effectId;
}
