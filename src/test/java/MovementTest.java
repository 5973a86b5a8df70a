import static org.junit.Assert.*;

import org.junit.Test;

public class MovementTest extends Scene {
    @Test
    public void pointBotReturnsToThePointRecordedAtItsStart() {
        use(new PointBot());
        Player.moveTo(400, 500);
        tick();
        assertEquals(100, me.x);
        assertEquals(200, me.y);
    }

    @Test
    public void followBotFollowsALeaderOutOfItsSkillsRange() {
        Player leader = player(2, "lead", 400, 200);
        member(leader);
        member(me);
        use(new FollowBot()).paused = true;
        tick();
        assertEquals(400, me.x);
        assertSame(leader, me.charFocus);
        // Within range it stays where it is.
        leader.x = 450;
        tick();
        assertEquals(400, me.x);
    }
}
