package unnamed;

/**
 * The icons of the collection, the summary and the stage: 20 item icons, then 32 monster icons.
 */
public class Effects {

    public static SpriteSheet glyphs;

    public static void init() {
        // There are 52 frames, 20 items and 32 monsters, all read at once.
        glyphs = new SpriteSheet("glyphs", 52, 52);
        glyphs.load();
    }
}
