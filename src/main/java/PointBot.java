// Hunts around the point where it was started and keeps returning to it.
public class PointBot extends BotAgent {
    protected void onReset() {
        super.onReset();
        // The point and zone are where the player stands at each reset, so every restart moves the
        // point.
        lastX = Player.me().x;
        lastY = Player.me().y;
        zoneIndex = TileMap.zoneId;
    }

    protected void runTick() {
        moveToward(mapId, zoneIndex, lastX, lastY);
        pickUpDrops(-1);
        updateAutoAttack(-1, buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss));
    }
}
