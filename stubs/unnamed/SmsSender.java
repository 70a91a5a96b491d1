/*
 * Stand-in for the raw SMS route. Carrier billing is not rebuilt here: nothing is sent, and each
 * send answers unpaid (-1) through the listener, a moment later and on a thread of its own, as a
 * real send does. Only a test's own call may set answer.
 */
package unnamed;

public class SmsSender {

    static GameListener listener;
    static int answer = -1;

    public static void send(String number, String text) {
        Log.write("sms stand-in, not sent to ", number);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                listener.onSmsSendEnd(answer);
            }
        }).start();
    }
}
