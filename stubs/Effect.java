// Stand-in for the game client's effect on a char; duration and startTime are in seconds.
public class Effect {
    public EffectTemplate template;
    public int duration, startTime;
}
