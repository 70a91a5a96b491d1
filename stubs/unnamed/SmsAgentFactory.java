/*
 * Stand-in for the SMS billing client's factory. Carrier billing is not rebuilt here.
 */
package unnamed;

public class SmsAgentFactory {

    /**
     * The one agent of this stand-in, in mode 0; its answers go to listener.
     */
    public static SmsAgent create(GameListener listener, int channel) {
        SmsSender.listener = listener;
        return new QqSmsAgent();
    }
}
