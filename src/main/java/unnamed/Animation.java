package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * One of the game's sounds: a MIDI player for the resource /name.mid.
 */
public class Animation {

    Player player;

    public Animation(String name) {
        try {
            // The name "title" reads the resource "/title.mid".
            this.player = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer().append('/').append(name).append(".mid").toString()), "audio/midi");
            this.player.realize();
            this.player.prefetch();
        } catch (Exception e) {
            // Any failure leaves player null, so callers check isValid before playing or stopping.
            this.player = null;
            Log.log(e);
        }
    }

    public boolean isValid() {
        return this.player != null;
    }

    /**
     * Starts the sound looping; answers whether it started.
     */
    public boolean playLooped() throws MediaException {
        // A loop count of -1 makes the MMAPI player repeat without end.
        return start(-1);
    }

    /**
     * Starts the sound once, as a short effect; answers whether it started.
     */
    public boolean playOnce() throws MediaException {
        return start(1);
    }

    public void stop() throws MediaException {
        this.player.stop();
    }

    private boolean start(int loopCount) throws MediaException {
        this.player.setLoopCount(loopCount);
        this.player.start();
        // start may return before the player reaches STARTED, so the answer is the state seen
        // right after.
        return this.player.getState() == Player.STARTED;
    }
}
