/*
 * Writes each text, exception or text-and-value pair as one line on standard output; log and write
 * print alike, and the two-argument forms join text and value with no separator.
 */
package unnamed;

/**
 * The game's log: one line each on standard output.
 */
public class Log {

    public static void log(String text) {
        System.out.println(text);
    }

    public static void log(Exception e) {
        System.out.println(e);
    }

    public static void write(String text) {
        System.out.println(text);
    }

    public static void write(String text, String value) {
        System.out.println(new StringBuffer().append(text).append(value).toString());
    }

    public static void write(String text, int value) {
        System.out.println(new StringBuffer().append(text).append(value).toString());
    }
}
