/*
 * Drives the game from its menu into the more-games prompt and checks that its choice starts at 1
 * and moves to 0 on key -4. Confirming with -5 opens scene 17, which is marked to exit on back. A
 * -7 press then must leave the emulator's current MIDlet different from STA.instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import st.STA;

public class MoreGamesTest {

    @Test
    public void moreGamesPromptOpensARecommendPageThatEndsTheGameOnBack() throws Exception {
        Host.startToMenu(-6);
        Host.choose(5);
        Host.waitDialog();
        assertEquals(1, Host.screen.dialogChoice);
        Host.press(-4);
        assertEquals(0, Host.screen.dialogChoice);
        Host.press(-5);
        Host.waitScene(17);
        assertTrue(Host.screen.exitOnBack);
        Host.canvas.keyPressed(-7);
        Host.waitFor("the MIDlet to end", new Host.Condition() {
            public boolean met() {
                return MIDletBridge.getCurrentMIDlet() != STA.instance;
            }
        });
        assertNotSame(STA.instance, MIDletBridge.getCurrentMIDlet());
    }
}
