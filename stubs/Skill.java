// Stand-in for the game client's learned skill.
public class Skill {
    public SkillTemplate template;
    public long lastUseTime;
    public int coolDown, maxTargets, rangeX, rangeY;
    public boolean pending;

    public boolean isCoolingDown() {
        return System.currentTimeMillis() - lastUseTime < coolDown;
    }
}
