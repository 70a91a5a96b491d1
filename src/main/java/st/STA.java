package st;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.Log;

/**
 * The MIDlet: starts the one canvas and its frame loop, and opens URLs for the game.
 */
public class STA extends MIDlet {

    public static STA instance;
    private GameCanvas canvas;

    protected void startApp() {
        // Set on every start, before the canvas loop can run, because openUrl and the host reach
        // the MIDlet only through instance.
        instance = this;
        // A second startApp after a pause only shows the canvas again; its loop is still running.
        if (this.canvas == null) {
            this.canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(this.canvas);
            // The canvas runs its frame loop on this thread until the MIDlet ends.
            new Thread(this.canvas).start();
            return;
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void openUrl(String url, boolean exit) {
        try {
            // A failed request is only logged, and exit still ends the MIDlet after it.
            instance.platformRequest(url);
        } catch (Exception e) {
            Log.log(e);
        }
        if (exit) {
            instance.notifyDestroyed();
        }
    }
}
