import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class BotControllerTest {
    @After
    public void tearDown() {
        Scene.tearDown();
    }

    @Test
    public void startAttacksAMobInReachAndStopEndsTheThread() throws Exception {
        Scene.setUp();
        Player.preferEmptyZone = true;
        Scene.mob(4, 120, 200);
        BotController.start(new SkillBot());
        for (int i = 0; i < 100 && !Scene.printed().contains("sendAttack"); i++) {
            Thread.sleep(20);
        }
        BotController.stop();
        BotController.thread.join(2000);
        assertFalse(BotController.thread.isAlive());
        assertTrue(Scene.printed(), Scene.printed().startsWith("selectSkill 1\nsendAttack mob 4 type 1\n"));
    }
}
