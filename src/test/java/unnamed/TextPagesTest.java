/*
 * Checks the main menu's help and about pages, TextPanel's line breaking and SpriteSheet's release
 * and reload of a frame, all on one game started to the menu. The page checks scroll by holding a
 * key through hold, which polls GameScreen's private scrollOffset until it reaches a target and
 * then checks that it stays there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The help and about pages, and the text and sheet rules they rest on.
 */
public class TextPagesTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.startToMenu(-6);
    }

    @Test
    public void helpAndAboutPagesScrollThroughTheirTables() {
        // Each row is {menu entry, scene, textCount}. With 8 rows on screen, the last offset is
        // textCount - 8, so the 16 help lines end at 8 and the 12 about lines end at 4.
        int[][] pages = {{3, 4, 16}, {4, 11, 12}};
        String[][] lines = {{"【菜单】", "左软键：继续游戏"}, {"【关于】", "感谢游玩"}};
        for (int i = 0; i < pages.length; i++) {
            Host.mainMenu();
            Host.choose(pages[i][0]);
            Host.waitScene(pages[i][1]);
            Host.waitOpen();
            assertEquals(pages[i][2], ((Integer) Host.get(Host.screen, GameScreen.class, "textCount")).intValue());
            assertTrue(Host.shows(lines[i][0], 10, 25, Graphics.TOP | Graphics.LEFT, 13369335));
            hold(-2, pages[i][2] - 8);
            // At the last offset, the checked line shows in the eighth row, y 25 + 7 * 20 = 165.
            assertTrue(Host.shows(lines[i][1], 10, 25 + 7 * 20, Graphics.TOP | Graphics.LEFT, 13369335));
            // -1 scrolls back up to offset 0 before -7 leaves the page.
            hold(-1, 0);
            Host.press(-7);
            Host.waitScene(2);
        }
    }

    /**
     * Holds key until the page has scrolled to offset, and a while longer: it stops there.
     */
    private static void hold(int key, final int offset) {
        Host.canvas.keyPressed(key);
        Host.waitFor("scroll offset " + offset, new Host.Condition() {
            public boolean met() {
                return ((Integer) Host.get(Host.screen, GameScreen.class, "scrollOffset")).intValue() == offset;
            }
        });
        // The key is held 300 ms past the target and the offset is checked 160 ms after release,
        // so a scroll that goes beyond the end fails the final assertion.
        Host.sleep(300);
        Host.canvas.keyReleased(key);
        Host.sleep(160);
        assertEquals(offset, ((Integer) Host.get(Host.screen, GameScreen.class, "scrollOffset")).intValue());
    }

    @Test
    public void textBreaksIntoTheWidestLinesThatFitAndStopsAtTheBoxHeight() {
        // resultTexts[0] is laid out at width 100. Each line must fit, adding the next line's
        // first character must not fit, and the lines joined must give back the text, so no
        // character is dropped.
        String text = GameScreen.resultTexts[0];
        TextPanel panel = new TextPanel();
        panel.setText(text);
        panel.layout(100, 240);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < panel.lineCount; i++) {
            String line = panel.line(i);
            assertTrue(GameCanvas.font.stringWidth(line) <= 100);
            if (i + 1 < panel.lineCount) {
                assertTrue(GameCanvas.font.stringWidth(line + panel.line(i + 1).charAt(0)) > 100);
            }
            joined.append(line);
        }
        assertEquals(text, joined.toString());
        // A height of two font heights plus 1 leaves room for only 2 lines, so the layout stops at
        // 2.
        panel.layout(100, 2 * GameCanvas.fontHeight + 1);
        assertEquals(2, panel.lineCount);
    }

    @Test
    public void aReleasedFrameIsReadAgain() {
        SpriteSheet sheet = new SpriteSheet("small", 62, 0);
        Image digits = sheet.frame(46);
        // frame loads the sheet's image and returns it. release clears it, and the next frame call
        // reads a new image of the same width, 68, then returns that same image again.
        assertSame(digits, sheet.image);
        assertEquals(68, digits.getWidth());
        sheet.release();
        assertNull(sheet.image);
        Image again = sheet.frame(46);
        assertNotSame(digits, again);
        assertEquals(68, again.getWidth());
        assertSame(again, sheet.frame(46));
    }
}
