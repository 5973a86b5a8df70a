// Stand-in for the game client's skill cast message.
public class SkillCast {
    public int effectId;
}
