/*
 * Runs a SkillBot on its real daemon thread beside one mob 20 px away, polls for up to about two
 * seconds until an attack is printed, then checks that stop ends the thread.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BotControllerTest extends Scene {
    @Test
    public void startAttacksAMobInReachAndStopEndsTheThread() throws Exception {
        Player.preferEmptyZone = true;
        mob(4, 120, 200);
        BotController.start(new SkillBot());
        for (int i = 0; i < 100 && !printed().contains("sendAttack"); i++) {
            Thread.sleep(20);
        }
        BotController.stop();
        // stop only clears currentBot, so the loop ends at its next check; join allows two seconds
        // for that.
        BotController.thread.join(2000);
        assertFalse(BotController.thread.isAlive());
        assertTrue(printed(), printed().startsWith("selectSkill 1\nsendAttack mob 4 type 1\n"));
    }
}
