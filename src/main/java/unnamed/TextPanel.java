package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text broken into lines that fit a box in GameCanvas.font. Chinese has no spaces, so a line
 * may break between any two characters.
 */
public class TextPanel {

    public int lineCount;
    private String text = "";
    private int color;
    private Vector lines = new Vector();

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Breaks the text into lines no wider than width; lines past the height of the box are left
     * out.
     */
    public void layout(int width, int height) {
        this.lines.removeAllElements();
        // With a font 16 high and a height of 200, at most 12 lines fit. A height under one line
        // gives none.
        int maxLines = height / GameCanvas.fontHeight;
        int start = 0;
        while (start < this.text.length() && this.lines.size() < maxLines) {
            // Every line takes at least one character, even one wider than width, so the loop
            // always moves on.
            int end = start + 1;
            // The line grows while one more character still fits.
            while (end < this.text.length() && GameCanvas.font.substringWidth(this.text, start, end + 1 - start) <= width) {
                end++;
            }
            this.lines.addElement(this.text.substring(start, end));
            start = end;
        }
        // draw and the host rely on lineCount, which is 0 for empty text.
        this.lineCount = this.lines.size();
    }

    public String line(int index) {
        return (String) this.lines.elementAt(index);
    }

    /**
     * Draws the lines one font height apart; a null g draws on GameCanvas.graphics.
     */
    public void draw(int x, int y, Graphics g) {
        if (g == null) {
            g = GameCanvas.graphics;
        }
        g.setColor(this.color);
        for (int i = 0; i < this.lineCount; i++) {
            g.drawString(line(i), x, y + i * GameCanvas.fontHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
