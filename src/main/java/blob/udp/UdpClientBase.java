/*
 * Session on a UdpTransport that turns each datagram into text, cuts it with StringUtils.cutAtNul
 * and delivers it with its sender address to the session's MessageListener. A datagram that
 * arrives with no handler set is dropped. The constructor marks the transport as started.
 */
package blob.udp;

import blob.receiver.ReceivedMessage;
import blob.network2.NetworkSession;
import blob.util2.StringUtils;
import blob.util2.Supplier;
import blob.net3.UdpTransport;

import java.net.InetAddress;

public abstract class UdpClientBase extends NetworkSession<MessageListener> {

	@Override
	public final void onReceive(byte[] buffer, int size,
											InetAddress source, int port) {
		
		if (connectionHandler == null) return;
		
		// Decoded with the platform default charset; only the first size bytes of buffer count.
		String content = new String(buffer, 0, size);
		
		String json = StringUtils.cutAtNul(content);

		((MessageListener) connectionHandler).onMessage(new ReceivedMessage(json, source));
	}

	public UdpClientBase(Supplier<byte[][]> provider) {

		super(new UdpTransport(51320, -1), provider);
		
		transportStarted = true;
	}
}
