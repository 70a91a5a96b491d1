package unnamed;

/**
 * A list of colours with the list of colours that replace them.
 */
public class PaletteSet {

    public int[] from;
    public int[] to;

    /**
     * One colour and its replacement, each as a one-element list.
     */
    public PaletteSet(int from, int to) {
        this(new int[]{from}, new int[]{to});
    }

    public PaletteSet(int[] from, int[] to) {
        this.from = from;
        this.to = to;
    }
}
