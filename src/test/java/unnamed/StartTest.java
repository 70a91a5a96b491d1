/*
 * Starts the MIDlet and checks that loading finished with 32 monsters, 20 items and a valid move
 * sound. It also checks that the loading text is drawn at 160, 125 with anchor 17, which is TOP |
 * HCENTER. Then -7 at the sound question must reach scene 0 with volume 0 and the title music not
 * started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheSoundQuestionAndRightSoftPlaysWithoutSound() throws Exception {
        Host.start();
        assertTrue(GameScreen.isLoadFinished());
        assertEquals(32, Host.screen.monsterCount);
        assertEquals(20, Host.screen.itemCount);
        assertTrue(Host.screen.moveSound.isValid());
        assertTrue(Host.shows(GameText.loadingText, 160, 125, 17, 16777215));
        Host.press(-7);
        Host.waitScene(0);
        assertEquals(0, GameCanvas.soundVolume);
        assertFalse(GameScreen.titleSound.player.getState() == Player.STARTED);
    }
}
