// Stand-in for the game client's mob: the fields the scene sets, with no AI.
public class Mob {
    public int mobId, templateId, x, y, xFirst, yFirst, hp, maxHp, status, levelBoss;
    public boolean isSpecial, hasSlow, canBurn, canStun;
    public MobTemplate template = new MobTemplate();

    public MobTemplate getTemplate() {
        return template;
    }
}
