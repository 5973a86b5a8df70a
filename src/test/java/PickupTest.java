/*
 * Checks drop pickup. A drop whose template id is in Settings.pickIds is picked, and the player
 * walks back. noPickup or a two-slot bag stops the pickup. An ItemBot picks drops of its own
 * item's template.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PickupTest extends Scene {
    private ItemMap drop() {
        ItemMap drop = new ItemMap();
        drop.itemMapId = 21;
        drop.template = new ItemTemplate();
        drop.template.id = 10;
        drop.x = 150;
        drop.y = 200;
        GameScreen.itemMaps.addElement(drop);
        // Listing template 10 in pickIds is what makes this drop wanted.
        Settings.pickIds.addElement(Integer.valueOf(10));
        return drop;
    }

    @Test
    public void aWantedDropIsPickedAndThePlayerGoesBack() {
        drop();
        use(new SkillBot());
        tick();
        assertEquals("pickItem 21\n", printed());
        // The picked drop leaves itemMaps, and the player stands at its start, x 100, again.
        assertEquals(0, GameScreen.itemMaps.size());
        assertEquals(100, me.x);
    }

    @Test
    public void nothingIsPickedWithNoPickupOrAFullBag() {
        drop();
        use(new SkillBot());
        Settings.noPickup = true;
        tick();
        Settings.noPickup = false;
        // A new two-slot bag is expected to stop the pickup too.
        me.bagItems = new Item[2];
        tick();
        assertEquals("", printed());
    }

    @Test
    public void anItemBotPicksDropsOfItsItemThatTheSettingsDoNotList() {
        drop();
        // With pickIds empty, only ItemBot.item's template id, 10, can make the drop wanted.
        Settings.pickIds.removeAllElements();
        ItemBot.item = item(10, 0);
        use(new ItemBot());
        tick();
        assertEquals("pickItem 21\n", printed());
    }
}
