/*
 * Stand-in for the SMS billing client's callback type. Carrier billing is not rebuilt here.
 */
package unnamed;

public interface GameListener {

    /**
     * The result of a send: -1 failed, 1 sent.
     */
    void onSmsSendEnd(int result);
}
