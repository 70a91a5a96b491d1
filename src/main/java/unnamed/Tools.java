package unnamed;

/**
 * Device set-up run once while loading; this device needs none.
 */
public class Tools {

    /**
     * Does nothing, so calling it any number of times changes nothing.
     */
    public static void init() {
    }
}
