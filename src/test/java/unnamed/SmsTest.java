/*
 * Walks the SMS pack offers of scene 16 in name order, since all tests share one game started in
 * startGame and the last test begins in scene 15, where the doors test ends. The first test leaves
 * SmsSender.answer at its unpaid default. Each later test sets it to 1, so every send reports
 * success, and the value stays set for the tests after it. Progress is read from
 * GameScreen.smsStatus, polled through waitStatus, and from the saved record bytes, read through
 * saved().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The paid packs of scene 16 over the billing stand-in: first as it answers, unpaid, then with
 * this test's own switch making it answer sent, one pack after another.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Host.startToMenu(-6);
    }

    @Test
    public void aFailedSendOffersRetryAndBackAndGrantsNothing() throws Exception {
        Host.newGame();
        Host.press(48);
        Host.waitScene(16);
        assertEquals(0, GameScreen.smsStatus);
        // The pack text is drawn at x 10, with y taken from GameScreen's private static
        // smsTextHeight, which Host.get reads reflectively.
        assertTrue(Host.shows(Host.screen.smsText.line(0), 10, ((Integer) Host.get(null, GameScreen.class, "smsTextHeight")).intValue(), Graphics.TOP | Graphics.LEFT, 16777215));
        // Two rounds check that a failed send can be retried: status 1 is awaited while the left
        // soft key is held and 3 after it is released, and the failure prompt must show each time.
        for (int i = 0; i < 2; i++) {
            Host.canvas.keyPressed(-6);
            waitStatus(1);
            Host.canvas.keyReleased(-6);
            waitStatus(3);
            assertTrue(Host.shows("信息发送失败，是否重新发送？", 10, ((Integer) Host.get(null, GameScreen.class, "smsTextHeight")).intValue(), Graphics.TOP | Graphics.LEFT, 16777215));
        }
        // The first -7 only leaves the retry prompt, so the status returns to 0. The second leaves
        // scene 16 for the stage, scene 12.
        Host.press(-7);
        assertEquals(0, GameScreen.smsStatus);
        Host.press(-7);
        Host.waitScene(12);
        assertEquals(0, Host.screen.menu.renyimenCount);
        assertEquals(0, GameScreen.activatedPack3);
        // Bytes 66 and 76 are the ones the doors test later finds set to 99 and 1; here nothing
        // was paid, so both stay 0.
        byte[] record = Host.record();
        assertEquals(0, record[66]);
        assertEquals(0, record[76]);
    }

    @Test
    public void bRevivePackRevivesInPlace() throws Exception {
        // From here every send answers 1, meaning sent, for this test and all later ones.
        SmsSender.answer = 1;
        Host.newGame();
        Host.loseAllLives();
        assertEquals(1, GameScreen.smsIndex);
        Host.press(-6);
        waitStatus(4);
        // Record byte 75 is set once the revive pack is paid.
        assertEquals(1, saved()[75]);
        assertEquals(1, GameScreen.activatedPack2);
        Host.press(-6);
        Host.waitScene(12);
        Host.waitFor("the revive", new Host.Condition() {
            public boolean met() {
                return Host.stage("lives") == 3;
            }
        });
        // The revive keeps the place at position 0, not the -1 that a declined offer restarts at
        // in StageTest.
        assertEquals(0, Host.stage("position"));
    }

    @Test
    public void cDoorsPackGivesNinetyNineDoorsAndADoorClearsTheStage() throws Exception {
        SmsSender.answer = 1;
        Host.newGame();
        Host.press(48);
        Host.waitScene(16);
        Host.press(-6);
        waitStatus(4);
        // The doors pack writes its count of 99 both to the menu's renyimenCount and to record
        // byte 66, and sets flag byte 76.
        byte[] record = saved();
        assertEquals(99, Host.screen.menu.renyimenCount);
        assertEquals(99, record[66]);
        assertEquals(1, record[76]);
        Host.press(-6);
        Host.waitScene(12);
        // Key 48 now spends one door: it opens scene 15 and drops the count from 99 to 98.
        Host.press(48);
        Host.waitScene(15);
        assertEquals(98, Host.screen.menu.renyimenCount);
    }

    @Test
    public void dFullVersionTakesTwoMessagesAndOpensTheChaptersUpToTheEnding() throws Exception {
        SmsSender.answer = 1;
        // This test starts where the doors test ended, in scene 15, so it depends on running after
        // that test.
        Host.waitScene(15);
        Host.waitOpen();
        Host.press(-5);
        Host.waitScene(16);
        assertEquals(0, GameScreen.smsIndex);
        Host.press(-6);
        // The full version takes two messages: status 2 and record byte 74 after the first, then
        // status 4 and byte 73 after the second.
        waitStatus(2);
        assertEquals(1, saved()[74]);
        Host.press(-6);
        waitStatus(4);
        assertEquals(1, saved()[73]);
        assertEquals(1, GameScreen.activatedPack0);
        Host.press(-6);
        // Chapters 1 to 5 are each cleared with a door from the doors pack, via scene 15, until
        // the stage reaches mode 3, the ending.
        for (int chapter = 1; chapter < 6; chapter++) {
            Host.waitScene(12);
            Host.waitStage();
            assertEquals(chapter, Host.stage("chapter"));
            Host.press(48);
            Host.waitScene(15);
            Host.waitOpen();
            Host.press(-5);
        }
        Host.waitScene(12);
        Host.waitFor("the ending", new Host.Condition() {
            public boolean met() {
                return Host.stage("mode") == 3;
            }
        });
        // ending is a TextPanel field of the menu's GameText, read reflectively. Its first line
        // drawn at 10, 20 shows that the ending text is on screen.
        TextPanel ending = (TextPanel) Host.get(Host.screen.menu, GameText.class, "ending");
        assertTrue(Host.shows(ending.line(0), 10, 20, Graphics.TOP | Graphics.LEFT, 16777215));
        Host.press(-5);
        Host.waitScene(2);
    }

    /**
     * The record once the send's thread, which saves right after it sets the status, is done.
     */
    private static byte[] saved() throws Exception {
        Host.sleep(300);
        return Host.record();
    }

    /**
     * status is final so that the anonymous Condition can read it while waitFor polls
     * GameScreen.smsStatus.
     */
    private static void waitStatus(final int status) {
        Host.waitFor("sms status " + status, new Host.Condition() {
            public boolean met() {
                return GameScreen.smsStatus == status;
            }
        });
    }
}
