package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import st.STA;

/**
 * Starts st.STA in MicroEmulator with no display, as the host does, and plays it through the
 * canvas's own key calls while its frame loop runs.
 */
public class Host {

    private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
    /**
     * The URLs the game asked the host to open, in order.
     */
    public static final Vector urls = new Vector();
    public static GameCanvas canvas;
    public static GameScreen screen;

    public interface Condition {
        boolean met();
    }

    /**
     * Starts the MIDlet and waits for the sound question, with stages 0 and 1 loaded.
     */
    public static void start() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                if (text != null && text.startsWith(REQUEST)) {
                    urls.addElement(text.substring(REQUEST.length()));
                }
            }
        });
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "320", "240", "st.STA", "--propertiesjad", "target/game.jad"});
        waitFor("the MIDlet", new Condition() {
            public boolean met() {
                return STA.instance != null && Display.getDisplay(STA.instance).getCurrent() != null;
            }
        });
        canvas = (GameCanvas) Display.getDisplay(STA.instance).getCurrent();
        screen = (GameScreen) get(null, GameCanvas.class, "gameLogic");
        waitScene(7);
    }

    /**
     * Starts the game and answers the sound question, then skips the intro to the main menu.
     */
    public static void startToMenu(int soundKey) throws Exception {
        start();
        press(soundKey);
        waitScene(0);
        waitFor("the intro's wait", new Condition() {
            public boolean met() {
                return ((Integer) get(screen, GameScreen.class, "animFrame")).intValue() >= 24;
            }
        });
        press(-5);
        waitScene(2);
        waitOpen();
    }

    public static void press(int key) {
        canvas.keyPressed(key);
        sleep(160);
        canvas.keyReleased(key);
        sleep(160);
    }

    public static void waitScene(final int scene) {
        waitFor("scene " + scene, new Condition() {
            public boolean met() {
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
        sleep(80);
    }

    public static void waitFor(String what, Condition condition) {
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
     * Reads a private field of the game, for what it shows only as pixels.
     */
    public static Object get(Object owner, Class type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}
