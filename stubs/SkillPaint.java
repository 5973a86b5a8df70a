// Stand-in for the game client's skill animation; nothing is drawn.
public class SkillPaint {
}
