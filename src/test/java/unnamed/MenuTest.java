/*
 * Plays the front-end menus through Host: the game starts once for the class, and each test begins
 * at the open main menu. Tests change scenes by key presses and check scene ids, GameScreen fields
 * read by reflection, the URLs the game opened and text matched as pixels by Host.shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import st.STA;

/**
 * The front end's menus, played from the main menu with the soft keys (-6, -7), the arrows
 * (-1 .. -4), select (-5) and the keypad digits.
 */
public class MenuTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // -6 answers the sound question, after which the volume must be 100.
        Host.startToMenu(-6);
        assertEquals(100, GameCanvas.soundVolume);
    }

    @Before
    public void backToMainMenu() {
        Host.mainMenu();
    }

    @Test
    public void mainMenuEntriesReachTheirScenesAndComeBack() {
        // Pairs of main-menu entry and the scene it opens; each scene is left with -7, back to
        // scene 2.
        int[][] entries = {{0, 3}, {1, 10}, {3, 4}, {4, 11}};
        for (int i = 0; i < entries.length; i++) {
            Host.choose(entries[i][0]);
            Host.waitScene(entries[i][1]);
            Host.waitOpen();
            Host.press(-7);
            Host.waitScene(2);
            Host.waitOpen();
        }
        // Entry 5 raises the more-games prompt instead of a scene, and -7 closes it.
        Host.choose(5);
        Host.waitDialog();
        assertEquals(GameText.purchasePromptText, Host.screen.menu.panel.line(0));
        Host.press(-7);
        assertFalse(Host.screen.dialogVisible);
        // Seven presses down from entry 5 leave it at 5; with six entries a cursor that wrapped
        // would end on 0.
        for (int i = 0; i < 7; i++) {
            Host.press(-2);
        }
        assertEquals(5, Host.screen.menuIndex);
    }

    @Test
    public void soundSettingTogglesTheSound() {
        Host.choose(1);
        Host.waitScene(10);
        Host.waitOpen();
        // Select toggles the sound, checked both as the volume and as the label drawn in the
        // scene's colour.
        Host.press(-5);
        assertEquals(0, GameCanvas.soundVolume);
        assertTrue(Host.shows(GameText.soundOffText, 160, 111, Graphics.TOP | Graphics.HCENTER, 13369335));
        Host.press(-5);
        assertEquals(100, GameCanvas.soundVolume);
        assertTrue(Host.shows(GameText.soundOnText, 160, 111, Graphics.TOP | Graphics.HCENTER, 13369335));
        Host.press(-7);
        Host.waitScene(2);
    }

    @Test
    public void gameCenterExitOpensItsUrlAndAKeyReturns() {
        Host.urls.removeAllElements();
        Host.choose(2);
        Host.waitScene(18);
        // The URL reaches Host through MicroEmulator's message listener on another thread, so it
        // is waited for.
        Host.waitFor("the game center URL", new Host.Condition() {
            public boolean met() {
                return Host.urls.contains("http://localhost/gamecenter");
            }
        });
        assertTrue(Host.shows("按任意键返回", 160, 120, Graphics.TOP | Graphics.HCENTER, 16777215));
        Host.press(-5);
        Host.waitScene(2);
        // The MIDlet is still current, so opening the URL did not end it.
        assertSame(STA.instance, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void recommendPageCyclesPreviewsAndDownloadsTheShownOne() {
        Host.urls.removeAllElements();
        // From the main menu -7 opens the recommend page, scene 17.
        Host.press(-7);
        Host.waitScene(17);
        Host.press(-4);
        int shown = ((Integer) Host.get(Host.screen, GameScreen.class, "bannerIndex")).intValue();
        Host.press(-4);
        // bannerIndex runs 1..3 and wraps: one more right press turns shown into shown % 3 + 1, so
        // 3 becomes 1.
        assertEquals(shown % 3 + 1, ((Integer) Host.get(Host.screen, GameScreen.class, "bannerIndex")).intValue());
        Host.press(-3);
        Host.press(-3);
        shown = ((Integer) Host.get(Host.screen, GameScreen.class, "bannerIndex")).intValue();
        // Select only asks first; -6 accepts, and the URL ends with the banner index shown.
        Host.press(-5);
        assertEquals(Boolean.TRUE, Host.get(null, GameScreen.class, "downloadConfirm"));
        Host.press(-6);
        Host.waitFor("the download URL", new Host.Condition() {
            public boolean met() {
                return Host.urls.size() > 0;
            }
        });
        assertEquals("http://localhost/download/" + shown, Host.urls.elementAt(0));
        Host.press(-7);
        Host.waitScene(2);
        assertSame(STA.instance, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void secondMenuOpensTheChapterPickerWhichSaysNoneArePassed() {
        Host.choose(0);
        Host.waitScene(3);
        Host.waitOpen();
        // The chapter picker is the entry after the one Host.newGame chooses, and both depend on
        // lowTierMode.
        Host.choose(((Boolean) Host.get(Host.screen, GameScreen.class, "lowTierMode")).booleanValue() ? 1 : 2);
        Host.waitScene(14);
        Host.waitOpen();
        // No chapter has been passed yet, so the picker shows noChapterText in its colour.
        assertTrue(Host.shows(GameText.noChapterText, 160, 111, Graphics.TOP | Graphics.HCENTER, 13500157));
        Host.press(-7);
        Host.waitScene(3);
        Host.press(-7);
        Host.waitScene(2);
    }

    @Test
    public void hideNotifyPausesUntilTheLeftSoftKey() {
        // While paused, a down press leaves the cursor at 0; after -6 the same press moves it to
        // 1.
        Host.canvas.hideNotify();
        assertTrue(Host.shows("游戏暂停中...", 160, 111, Graphics.HCENTER | Graphics.TOP, 16777215));
        Host.press(-2);
        assertEquals(0, Host.screen.menuIndex);
        Host.press(-6);
        Host.press(-2);
        assertEquals(1, Host.screen.menuIndex);
    }

    @Test
    public void qwertyLetterKeysActAsKeypadKeys() {
        Host.choose(4);
        Host.waitScene(11);
        Host.waitOpen();
        // The letters map in order to the keypad codes 1..9, *, 0 and #: r gives 49 and m gives
        // 48.
        String letters = "rtyfghvbnumj";
        int[] codes = {49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 48, 35};
        for (int i = 0; i < codes.length; i++) {
            Host.canvas.keyPressed(letters.charAt(i));
            assertEquals(codes[i], GameCanvas.pressedKey);
            // The sleeps give the frame loop time to take each press and release, as Host.press
            // would wait for.
            Host.sleep(160);
            Host.canvas.keyReleased(letters.charAt(i));
            Host.sleep(160);
        }
        // b acts as keypad 8, and in scene 11 it moves scrollOffset above 0.
        Host.press('b');
        assertTrue(((Integer) Host.get(Host.screen, GameScreen.class, "scrollOffset")).intValue() > 0);
    }
}
