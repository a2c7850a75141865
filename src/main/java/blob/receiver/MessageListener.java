/*
 * Callback that ReceiverClient hands each decoded ReceivedMessage to.
 */
package blob.receiver;

public interface MessageListener {

    public void onReceived(ReceivedMessage message);
}
