package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheSoundQuestionWithBothStagesLoaded() throws Exception {
        Host.start();
        assertTrue(GameScreen.isLoadFinished());
        assertEquals(32, Host.screen.chapterCount);
        assertEquals(20, Host.screen.itemCount);
        assertTrue(Host.screen.menuSprite.isValid());
    }
}
