/*
 * Plays scene 12 of a fresh game with nothing bought and checks positions, lives, unlocks, the
 * saved record and the drawn text. Stage values are read by name through Host.stage, and private
 * fields through Host.get. The tests share one game started in startGame and fix no order. Those
 * that need a passed chapter call passChapterZero, which plays chapter 0 through only while
 * highestChapter is still 0.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stage of scene 12 with nothing bought: 4 / 6 walk, 5 beats, 0 uses a door, right soft opens
 * the in-game menu.
 */
public class StageTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.startToMenu(-6);
    }

    @Test
    public void chapterZeroPlaysToItsSummaryWhichGoesOnToTheFullVersionOffer() throws Exception {
        Host.newGame();
        // The new game's row table in the menu's GameText must match this exact sequence.
        assertArrayEquals(new int[]{0, 20, 1, 21, 2, 22, 3, 23, 24, 25}, (int[]) Host.get(Host.screen.menu, GameText.class, "row"));
        // A new game starts at position -1 with 3 lives. The first -4 moves to position 0 and
        // unlocks item 0 of chapter 0.
        assertEquals(-1, Host.stage("position"));
        assertEquals(3, Host.stage("lives"));
        Host.press(-4);
        assertTrue(Host.screen.itemUnlocked[0]);
        assertEquals(0, Host.screen.itemChapter[0]);
        assertEquals(0, Host.stage("position"));
        // A second -4 at position 0 costs a life, 3 to 2, without moving. After -5, which unlocks
        // monster 0, the same key reaches position 1, and -3 walks back to 0.
        Host.press(-4);
        assertEquals(2, Host.stage("lives"));
        assertEquals(0, Host.stage("position"));
        Host.press(-5);
        assertTrue(Host.screen.monsterUnlocked[0]);
        Host.press(-4);
        assertEquals(1, Host.stage("position"));
        Host.press(-3);
        assertEquals(0, Host.stage("position"));
        Host.walkToTheEnd();
        // The summary shows the found item's name and a completion of 100%.
        assertTrue(Host.shows(Host.screen.itemNames[0], 73, 49, Graphics.TOP | Graphics.LEFT, 13500157));
        assertTrue(Host.shows(GameText.completionText + "100%", 160, 213, Graphics.TOP | Graphics.HCENTER, 13500157));
        assertEquals(1, GameScreen.highestChapter);
        // These record bytes, 0, 35 + 3 = 38, 56 and 62, are all set once chapter 0 is passed.
        byte[] record = Host.record();
        assertEquals(1, record[0]);
        assertEquals(1, record[35 + 3]);
        assertEquals(1, record[56]);
        assertEquals(1, record[62]);
        // From the summary, -5 opens the full version offer, smsIndex 0, and declining it with -7
        // ends in scene 3.
        Host.press(-5);
        Host.waitScene(16);
        assertEquals(0, GameScreen.smsIndex);
        Host.press(-7);
        Host.waitScene(3);
    }

    @Test
    public void collectionShowsWhatWasFoundAndARestartKeepsIt() throws Exception {
        passChapterZero();
        Host.mainMenu();
        Host.choose(0);
        Host.waitScene(3);
        Host.waitOpen();
        Host.choose(3);
        Host.waitScene(13);
        Host.waitOpen();
        // The monster list runs to listMax 32, matching monsterCount in StartTest. After -4
        // switches to items, it runs to 20.
        assertEquals(32, ((Integer) Host.get(Host.screen, GameScreen.class, "listMax")).intValue());
        assertTrue(Host.shows(Host.screen.monsterNames[0], 53, 49, Graphics.TOP | Graphics.LEFT, 13500157));
        assertTrue(Host.shows(Host.screen.monsterDetails[0], 160, 213, Graphics.TOP | Graphics.HCENTER, 13500157));
        // Two digits means a value from 10 to 99, since only part of the collection has been
        // found.
        assertEquals(2, percentDigits());
        // Six -2 presses pass the six found monsters to monster 6, the first locked one, whose row
        // is drawn at y 40 + 3 * 37 + 9 = 160.
        for (int i = 0; i < 6; i++) {
            Host.press(-2);
        }
        assertTrue(Host.shows(GameText.lockedText, 53, 40 + 3 * 37 + 9, Graphics.TOP | Graphics.LEFT, 13500157));
        assertTrue(Host.shows(GameText.monsterLockedText, 160, 213, Graphics.TOP | Graphics.HCENTER, 13500157));
        Host.press(-4);
        assertEquals(20, ((Integer) Host.get(Host.screen, GameScreen.class, "listMax")).intValue());
        assertTrue(Host.shows(Host.screen.itemDetails[0], 160, 213, Graphics.TOP | Graphics.HCENTER, 13500157));
        Host.press(-7);
        Host.waitScene(3);
        Host.mainMenu();
        // Reloading the records and restoring data shows that the unlocks come from storage: items
        // 0 to 3 and monsters 0 to 5 stay unlocked, and monster 6 stays locked.
        GameCanvas.loadRecords();
        Host.screen.restoreData();
        for (int i = 0; i < 4; i++) {
            assertTrue(Host.screen.itemUnlocked[i]);
        }
        for (int m = 0; m < 6; m++) {
            assertTrue(Host.screen.monsterUnlocked[m]);
        }
        assertTrue(Host.screen.monsterUnlocked.length == 32 && !Host.screen.monsterUnlocked[6]);
        assertEquals(1, GameScreen.highestChapter);
    }

    /**
     * How many digits the collection's percentage shows: the digit strip's cells, less the sign.
     */
    private static int percentDigits() {
        // Takes one pixel of the digit strip, frame 46 of the small sheet, as the colour to look
        // for. It then scans row 194 of the screen from x 185 to 239 and counts each run of
        // matching pixels as one cell. For example, a sign and two digits give 3 runs, so the
        // result is 2.
        int[] digit = new int[1];
        new SpriteSheet("small", 62, 0).frame(46).getRGB(digit, 0, 1, 0, 0, 1, 1);
        int[] frame = Host.frame();
        int cells = 0;
        boolean inCell = false;
        for (int x = 185; x < 240; x++) {
            // The frame is row-major with width 320, so pixel x of row 194 is at 194 * 320 + x.
            // The mask drops alpha so that only RGB is compared.
            boolean lit = ((frame[194 * 320 + x] ^ digit[0]) & 0xffffff) == 0;
            if (lit && !inCell) {
                cells++;
            }
            inCell = lit;
        }
        return cells - 1;
    }

    @Test
    public void chapterPickerReplaysAPassedChapter() throws Exception {
        passChapterZero();
        Host.mainMenu();
        Host.choose(0);
        Host.waitScene(3);
        Host.waitOpen();
        // Option 2 of scene 3 opens the chapter picker, scene 14, where chapter 0's title is the
        // first entry. Replaying it sets replayMode 1 and leaves highestChapter at 1.
        Host.choose(2);
        Host.waitScene(14);
        Host.waitOpen();
        assertTrue(Host.shows(GameText.chapterTitles[0], 50, 92 + 3, Graphics.TOP | Graphics.LEFT, 13500157));
        Host.press(-5);
        Host.waitScene(12);
        Host.waitStage();
        assertEquals(1, GameScreen.replayMode);
        Host.walkToTheEnd();
        assertEquals(1, GameScreen.highestChapter);
        Host.press(-5);
        Host.waitScene(14);
    }

    private static void passChapterZero() {
        // A highestChapter of 0 is the only case that triggers the play-through, so tests that
        // call this share one passed chapter whatever order they run in.
        if (GameScreen.highestChapter == 0) {
            Host.newGame();
            Host.walkToTheEnd();
        }
    }

    @Test
    public void losingAllLivesOpensTheReviveOfferAndDecliningStartsTheStageAgain() {
        // Declining the revive with -7 restarts chapter 0 with 3 lives, at position -1, and with
        // the row table starting at entry 0 again.
        Host.newGame();
        Host.loseAllLives();
        assertEquals(1, GameScreen.smsIndex);
        Host.press(-7);
        Host.waitScene(12);
        assertEquals(3, Host.stage("lives"));
        assertEquals(-1, Host.stage("position"));
        assertEquals(0, ((int[]) Host.get(Host.screen.menu, GameText.class, "row"))[0]);
    }

    @Test
    public void doorKeyWithNoDoorsLeftOpensTheDoorsOffer() {
        // With no doors, key 48 opens the doors offer, smsIndex 2. Declining it returns to the
        // stage at the same position, 0.
        Host.newGame();
        assertEquals(0, Host.screen.menu.renyimenCount);
        Host.press(-4);
        Host.press(48);
        Host.waitScene(16);
        assertEquals(2, GameScreen.smsIndex);
        Host.press(-7);
        Host.waitScene(12);
        assertEquals(0, Host.stage("position"));
    }

    @Test
    public void inGameMenuEntriesGoWhereTheySayAndComeBack() {
        Host.newGame();
        Host.press(-4);
        // Each pair is {menu entry, scene it opens}. After going back with -7, the stage must be
        // in mode 2 at position 0 again.
        int[][] entries = {{2, 13}, {3, 10}, {4, 4}};
        for (int i = 0; i < entries.length; i++) {
            openMenu();
            Host.choose(entries[i][0]);
            Host.waitScene(entries[i][1]);
            Host.waitOpen();
            Host.press(-7);
            Host.waitScene(12);
            assertEquals(2, Host.stage("mode"));
            assertEquals(0, Host.stage("position"));
        }
        openMenu();
        // -5 on the open menu resumes play, awaited as mode 2. Entry 1 leaves for scene 3, and
        // after a new game, entry 5 leaves for scene 2.
        Host.press(-5);
        Host.waitFor("the stage again", new Host.Condition() {
            public boolean met() {
                return Host.stage("mode") == 2;
            }
        });
        openMenu();
        Host.choose(1);
        Host.waitScene(3);
        Host.newGame();
        openMenu();
        Host.choose(5);
        Host.waitScene(2);
    }

    /**
     * -7 opens the in-game menu, and the stage must be in mode 1 right after the press.
     */
    private static void openMenu() {
        Host.press(-7);
        assertEquals(1, Host.stage("mode"));
        Host.waitOpen();
    }
}
