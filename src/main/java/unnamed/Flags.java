package unnamed;

/**
 * The game's flag values; GameScreen uses 50..60 for the shop flags, two of which are saved.
 */
public class Flags {

    public static int[] values;

    public static void init() {
        // 61 slots, so index 60, the last shop flag, fits.
        values = new int[61];
    }
}
