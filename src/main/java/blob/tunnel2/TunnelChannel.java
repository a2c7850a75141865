/*
 * Data path of one tunnelled connection, both directions.
 */
package blob.tunnel2;

import java.net.InetAddress;

public interface TunnelChannel {

	void send(byte[] out, int length);

	void receive(byte[] bytes, int length);

	void close();

	InetAddress getLocalAddress();
}
