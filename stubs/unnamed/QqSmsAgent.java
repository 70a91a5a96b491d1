/*
 * Stand-in for the SMS billing client's agent of mode 0. Carrier billing is not rebuilt here: it
 * hands each command to SmsSender, which answers unpaid.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class QqSmsAgent implements SmsAgent {

    public void init(MIDlet midlet) {
    }

    public int mode() {
        return 0;
    }

    public void send(int count, String code, String item) {
        String[] command = buildCommand(count, code, item);
        SmsSender.send(command[0], command[1]);
    }

    public void send(String number, String text) {
        SmsSender.send(number, text);
    }

    /**
     * The {number, text} of a coded command.
     */
    public static String[] buildCommand(int count, String code, String item) {
        return new String[]{new StringBuffer().append("1066").append(code).toString(), new StringBuffer().append(code).append(item).append('#').append(count).toString()};
    }
}
