package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The images and text tables of one sheet: the folder of that name holds N.png for frame N and,
 * numbered after the frames, N.txt (UTF-8, one entry a line) for text table N.
 */
public class SpriteSheet {

    /**
     * The frame that frame() read last.
     */
    public Image image;
    private String name;
    private Image[] frames;
    private int preloadCount;

    public SpriteSheet(String name, int frameCount, int preloadCount) {
        this.name = name;
        // The sheet has exactly frameCount slots. An index outside them throws
        // ArrayIndexOutOfBoundsException.
        this.frames = new Image[frameCount];
        this.preloadCount = preloadCount;
    }

    public void load() {
        // Frames 0..preloadCount-1 are read now, and the rest on first use.
        for (int i = 0; i < this.preloadCount; i++) {
            frame(i);
        }
    }

    /**
     * Returns frame index, reading it first when it is not in memory, and leaves it in image.
     */
    public Image frame(int index) {
        if (this.frames[index] == null) {
            try {
                this.frames[index] = Image.createImage(open(index + ".png"));
            } catch (IOException e) {
                // A missing or unreadable image surfaces as an unchecked exception. For a missing
                // file its message is the path.
                throw new RuntimeException(e.getMessage());
            }
        }
        this.image = this.frames[index];
        return this.image;
    }

    public void release() {
        // A fresh array drops every frame, and later frame calls read them again.
        this.frames = new Image[this.frames.length];
        this.image = null;
    }

    public String readText(int index) throws IOException {
        InputStream in = open(index + ".txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded once over the whole file, so a multi-byte character split across
        // two reads stays whole.
        return new String(out.toByteArray(), "UTF-8");
    }

    private InputStream open(String file) throws IOException {
        // Sheet "glyphs" and file "3.png" give "/glyphs/3.png".
        String path = new StringBuffer().append('/').append(this.name).append('/').append(file).toString();
        InputStream in = getClass().getResourceAsStream(path);
        // getResourceAsStream answers null for a missing resource, which is turned into an
        // IOException naming the path.
        if (in == null) {
            throw new IOException(path);
        }
        return in;
    }
}
