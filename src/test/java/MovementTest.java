/*
 * Checks where movement leaves the player. PointBot returns to its start point, moveToward into a
 * zone focuses the mob at the target spot, and FollowBot stays within the selected skill's reach
 * of the party leader.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MovementTest extends Scene {
    @Test
    public void pointBotReturnsToThePointRecordedAtItsStart() {
        use(new PointBot());
        // This moves the player away from 100,200, the point that use recorded through onReset.
        Player.moveTo(400, 500);
        tick();
        assertEquals(100, me.x);
        assertEquals(200, me.y);
    }

    @Test
    public void aMoveIntoAGivenZoneWalksThereAfterAReset() {
        Mob mob = mob(1, 400, 500);
        use(new SkillBot()).moveToward(5, 0, 400, 500);
        assertSame(mob, me.mobFocus);
    }

    @Test
    public void followBotFollowsALeaderOutOfItsSkillsRange() {
        Player leader = player(2, "lead", 400, 200);
        member(leader);
        member(me);
        // The leader at x 400 is 300 px away, well beyond rangeX 60.
        use(new FollowBot()).paused = true;
        tick();
        assertEquals(400, me.x);
        assertSame(leader, me.charFocus);
        // Within range it stays where it is.
        leader.x = 450;
        // The gap is now 50 px, inside rangeX 60.
        tick();
        assertEquals(400, me.x);
        // Without a selected skill there is no range to keep.
        me.selectedSkill = null;
        use(new FollowBot()).paused = true;
        tick();
        assertEquals(400, me.x);
    }
}
