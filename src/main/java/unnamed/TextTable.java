/*
 * Splits a text at each newline into entries, dropping one carriage return at a line's end; get
 * reads an entry and close drops them all.
 */
package unnamed;

import java.util.Vector;

/**
 * The entries of one text table, one a line.
 */
public class TextTable {

    public int count;
    private String[] entries;

    public TextTable(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines.addElement(line);
            // A final newline adds no empty entry: for "a\nb\n", start reaches 4, the length,
            // after two entries.
            start = end + 1;
        }
        this.entries = new String[lines.size()];
        lines.copyInto(this.entries);
        this.count = this.entries.length;
    }

    public String get(int index) {
        return this.entries[index];
    }

    public void close() {
        this.entries = null;
        this.count = 0;
    }
}
