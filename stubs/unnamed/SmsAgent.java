/*
 * Stand-in for the SMS billing client's agent. Carrier billing is not rebuilt here: every send
 * answers unpaid through the listener (see SmsSender).
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public interface SmsAgent {

    void init(MIDlet midlet);

    /**
     * 0: packs are paid by coded commands; 1: by a fixed number and text.
     */
    int mode();

    void send(int count, String code, String item);

    void send(String number, String text);
}
