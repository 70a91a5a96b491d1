package unnamed;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;

import st.STA;

/**
 * Starts st.STA in MicroEmulator with no display, as the host does, and plays it through the
 * canvas's own key calls while its frame loop runs.
 */
public class Host {

    /**
     * This is the prefix of MicroEmulator's message for a platform request, and the rest of that
     * text is the URL.
     */
    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    /**
     * The URLs the game asked the host to open, in order.
     */
    public static final Vector urls = new Vector();
    public static GameCanvas canvas;
    public static GameScreen screen;
    private static int[] lastFrame;

    public interface Condition {
        boolean met();
    }

    /**
     * Starts the MIDlet and waits for the sound question, with stages 0 and 1 loaded.
     */
    public static void start() throws Exception {
        // The listener goes in before the MIDlet starts, so no URL request is missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text != null && text.startsWith(REQUEST)) {
                    urls.addElement(text.substring(REQUEST.length()));
                }
            }
        });
        // The display is 320x240, matching the frame copies below. The system class loader makes
        // the static fields read here the game's own.
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "320", "240", "st.STA", "--propertiesjad", "target/game.jad"});
        waitFor("the MIDlet", new Condition() {
            public boolean met() {
                // The MIDlet is up once startApp has set instance and shown the canvas.
                return STA.instance != null && Display.getDisplay(STA.instance).getCurrent() != null;
            }
        });
        canvas = (GameCanvas) Display.getDisplay(STA.instance).getCurrent();
        // gameLogic is static, so the owner is null.
        screen = (GameScreen) get(null, GameCanvas.class, "gameLogic");
        Object context = get(DeviceFactory.getDevice().getDeviceDisplay(), DeviceFactory.getDevice().getDeviceDisplay().getClass(), "context");
        NoUiDisplayComponent display = (NoUiDisplayComponent) ((org.microemu.EmulatorContext) context).getDisplayComponent();
        display.addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image) {
                // Each repaint is copied whole and swapped in under the class lock, so frame never
                // sees half a frame.
                int[] copy = new int[320 * 240];
                ((BufferedImage) ((J2SEMutableImage) image).getImage()).getRGB(0, 0, 320, 240, copy, 0, 320);
                synchronized (Host.class) {
                    lastFrame = copy;
                }
            }
        });
        waitScene(7);
    }

    /**
     * Starts the game, answers the sound question with soundKey and skips the intro to the main
     * menu; a game already started goes back to its main menu.
     */
    public static void startToMenu(int soundKey) throws Exception {
        if (canvas != null) {
            mainMenu();
            return;
        }
        start();
        press(soundKey);
        waitScene(0);
        skipIntro();
    }

    /**
     * Waits for the intro to take keys, then a key goes on to the open main menu.
     */
    public static void skipIntro() {
        waitFor("the intro's wait", new Condition() {
            public boolean met() {
                // The intro takes keys only once animFrame reaches 24, and an earlier press would
                // be lost.
                return ((Integer) get(screen, GameScreen.class, "animFrame")).intValue() >= 24;
            }
        });
        press(-5);
        waitScene(2);
        waitOpen();
    }

    /**
     * Waits for a yes/no prompt with its text laid out.
     */
    public static void waitDialog() {
        waitFor("a prompt", new Condition() {
            public boolean met() {
                // Both conditions are checked, so the prompt's first line can be read as soon as
                // this returns.
                return screen.dialogVisible && screen.menu.panel.lineCount > 0;
            }
        });
    }

    /**
     * Back to the main menu, as the scenes that end there do, with its panel open.
     */
    public static void mainMenu() {
        GameScreen.setPendingScene(2);
        waitScene(2);
        waitOpen();
    }

    /**
     * Moves a menu's cursor down from the top to entry and selects it.
     */
    public static void choose(int entry) {
        for (int i = 0; i < entry; i++) {
            press(-2);
        }
        press(-5);
    }

    /**
     * The saved record, as the game's one record store holds it.
     */
    public static byte[] record() throws Exception {
        // The game keeps one record store, and record 1 is its save.
        RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /**
     * From the main menu, a new game through the second menu's prompt, up to chapter 0's stage.
     */
    public static void newGame() {
        mainMenu();
        choose(0);
        waitScene(3);
        waitOpen();
        // lowTierMode moves the second menu's entries up by one.
        choose(((Boolean) get(screen, GameScreen.class, "lowTierMode")).booleanValue() ? 0 : 1);
        waitDialog();
        press(-5);
        waitScene(12);
        waitStage();
    }

    public static void waitStage() {
        waitFor("the stage", new Condition() {
            public boolean met() {
                // Mode 2 is STAGE, and loading 0 means no load is pending.
                return stage("loading") == 0 && stage("mode") == 2;
            }
        });
    }

    /**
     * Walks the stage to its end, beating each monster in the way, and waits for the summary.
     */
    public static void walkToTheEnd() {
        // 40 presses bound the walk. A monster takes two presses: one to beat it and one to step
        // on.
        for (int i = 0; i < 40 && GameScreen.sceneId == 12; i++) {
            int[] row = (int[]) get(screen.menu, GameText.class, "row");
            int next = stage("position") + 1;
            press(next < row.length && row[next] >= 20 ? -5 : -4);
        }
        waitScene(15);
        waitOpen();
    }

    /**
     * From the start of chapter 0: steps onto its first item, then walks into the monster after it
     * until no life is left, and waits for the revive offer.
     */
    public static void loseAllLives() {
        // The first step collects chapter 0's first item, and each of the next three walks into
        // the monster after it for a life.
        press(-4);
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        waitScene(16);
    }

    /**
     * One of the stage's whole-number fields.
     */
    public static int stage(String name) {
        return ((Integer) get(screen.menu, GameText.class, name)).intValue();
    }

    /**
     * Presses and releases key, each once a frame has taken the one before: when it returns, the
     * frame that acted on the key is over.
     */
    public static void press(int key) {
        canvas.keyPressed(key);
        waitFor("a frame to take key " + key, new Condition() {
            public boolean met() {
                // heldKey back at noKey means a frame has taken the press.
                return ((Integer) get(null, GameCanvas.class, "heldKey")).intValue() == GameCanvas.noKey;
            }
        });
        canvas.keyReleased(key);
        waitFor("a frame to take the release of " + key, new Condition() {
            public boolean met() {
                return GameCanvas.releasedKey == GameCanvas.noKey;
            }
        });
    }

    public static void waitScene(final int scene) {
        waitFor("scene " + scene, new Condition() {
            public boolean met() {
                // A negative pendingScene means no scene change is still queued.
                return GameScreen.sceneId == scene && GameScreen.pendingScene < 0;
            }
        });
    }

    /**
     * Waits until the scene's sliding panel is open and takes keys.
     */
    public static void waitOpen() {
        waitFor("an open panel", new Condition() {
            public boolean met() {
                return screen.slideIn && screen.slideDone;
            }
        });
        // Waits 80 ms more before the caller presses its first key.
        sleep(80);
    }

    public static void waitFor(String what, Condition condition) {
        // After 30 seconds the test fails, naming what it waited for and the current scene.
        long end = System.currentTimeMillis() + 30000L;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " in scene " + GameScreen.sceneId);
            }
            sleep(10);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * The pixels of the last whole frame painted from now on.
     */
    public static int[] frame() {
        // Waits 200 ms so that a frame painted after the call has arrived.
        sleep(200);
        synchronized (Host.class) {
            return lastFrame;
        }
    }

    /**
     * Whether the last whole frame shows text as the game draws it: the box it covers matches the
     * text drawn in its colour on the colour of the box's corner.
     */
    public static boolean shows(String text, int x, int y, int anchor, int color) {
        int[] frame = frame();
        int width = GameCanvas.font.stringWidth(text);
        // The left edge depends on the anchor. Centred text 80 wide at x 160 starts at 120, and
        // right-anchored text at x - width.
        int left = (anchor & Graphics.HCENTER) != 0 ? x - width / 2 : (anchor & Graphics.RIGHT) != 0 ? x - width : x;
        Image expected = Image.createImage(320, 240);
        Graphics g = expected.getGraphics();
        // The background is taken from the frame at the box's top-left, so no background colour
        // has to be known.
        g.setColor(frame[y * 320 + left]);
        g.fillRect(0, 0, 320, 240);
        g.setFont(GameCanvas.font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
        int[] pixels = new int[width * GameCanvas.fontHeight];
        expected.getRGB(pixels, 0, width, left, y, width, GameCanvas.fontHeight);
        for (int row = 0; row < GameCanvas.fontHeight; row++) {
            for (int column = 0; column < width; column++) {
                // Alpha is ignored, and only RGB must match.
                if (((pixels[row * width + column] ^ frame[(y + row) * 320 + left + column]) & 0xffffff) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads a private field of the game, for what it shows only as pixels.
     */
    public static Object get(Object owner, Class type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            // A null owner reads a static field.
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}
