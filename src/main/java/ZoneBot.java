// Hunts on its own map and changes zone, in blocks of five, when nothing is left; picks up nothing.
public class ZoneBot extends BotAgent {
    protected void runTick() {
        if (TileMap.mapId != mapId) {
            // Zone and point are -1, so only the map counts while heading back.
            moveToward(mapId, -1, -1, -1);
        } else {
            updateAutoAttack(-1, buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss));
        }
    }
}
