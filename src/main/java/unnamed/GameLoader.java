package unnamed;

/**
 * Runs the load step chosen by GameScreen.startLoad on its own thread, then lets the loading go on.
 */
public class GameLoader implements Runnable {

    private GameScreen screen;

    public GameLoader(GameScreen screen) {
        this.screen = screen;
    }

    public void run() {
        this.screen.runLoadStep();
        // This runs only after the step has returned, so what the step built is in place when
        // loading goes on.
        GameScreen.stopLoad();
    }
}
