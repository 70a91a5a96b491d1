/*
 * Checks the game's sounds through the states of their MMAPI players: STARTED while playing,
 * PREFETCHED once stopped. The tests run in name order. The first starts the game itself and
 * answers the sound question with -6. The second restarts to the menu and then turns the sound
 * off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game's sounds, followed through their players' states; the music plays from a fresh start
 * first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

    @Test
    public void introMusicPlaysStopsOnPauseAndStartsAgainOnResume() throws Exception {
        Host.start();
        Host.press(-6);
        Host.waitScene(0);
        assertEquals(Player.STARTED, GameScreen.titleSound.player.getState());
        // hideNotify is the platform's signal that the canvas left the screen. The title music
        // must stop there but stay prefetched so it can start again on the next press.
        Host.canvas.hideNotify();
        assertEquals(Player.PREFETCHED, GameScreen.titleSound.player.getState());
        Host.press(-6);
        assertEquals(Player.STARTED, GameScreen.titleSound.player.getState());
        // Leaving the intro stops the title music, and a -2 press in the next scene plays the move
        // sound.
        Host.skipIntro();
        assertEquals(Player.PREFETCHED, GameScreen.titleSound.player.getState());
        Host.press(-2);
        assertEquals(Player.STARTED, Host.screen.moveSound.player.getState());
    }

    @Test
    public void soundTurnedOffStopsWhatPlaysAndStartsNothing() throws Exception {
        Host.startToMenu(-6);
        Host.choose(1);
        Host.waitScene(10);
        Host.waitOpen();
        Host.press(-5);
        // Option 1 opens scene 10, and -5 there sets the volume to 0. With no active sound left,
        // neither the select sound nor the later move sound is started.
        assertEquals(0, GameCanvas.soundVolume);
        assertNull(Host.get(null, GameCanvas.class, "activeSound"));
        assertEquals(Player.PREFETCHED, Host.screen.selectSound.player.getState());
        Host.press(-7);
        Host.waitScene(2);
        Host.waitOpen();
        Host.press(-2);
        assertEquals(Player.PREFETCHED, Host.screen.moveSound.player.getState());
        assertNull(Host.get(null, GameCanvas.class, "activeSound"));
    }
}
