// Hunts and always picks up drops of its item; mode 4 also picks type 26 drops.
public class ItemBot extends BotAgent {
    public static Item item;
    public static int mode;

    // The server has moved item to a new slot: use it there.
    public static void onItemChanged() {
        // This throws if item is null. The slot read here is the new one.
        Service.getInstance().useItem(item.slot);
    }

    protected void runTick() {
        // With no item this passes -1, like the other hunting bots.
        pickUpDrops(item != null ? item.template.id : -1);
        updateAutoAttack(-1, buildFlags(Player.preferEmptyZone, Player.avoidElite, Player.avoidBoss));
    }
}
