// Hunts and picks up; updateAutoAttack rotates its ready skills while the chosen one cools down.
public class SkillBot extends BotAgent {
    protected void runTick() {
        pickUpDrops(-1);
        // The arguments match the other hunting bots. The skill rotation for this bot happens
        // inside updateAutoAttack.
        updateAutoAttack(-1, buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss));
    }
}
