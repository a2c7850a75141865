/*
 * Receives each message UdpClientBase builds from an incoming datagram.
 */
package blob.udp;

import blob.receiver.ReceivedMessage;

public interface MessageListener {

	public abstract void onMessage(ReceivedMessage m);
}
