/*
 * Receives a connection's local data, its closing, and packets from the tunnel.
 */
package blob.tunnel2;

import blob.b80.Packet;

public interface TunnelListener {

	void onData(byte[] data, int length);

	void onClosed();

	void onPacket(Packet raw);
}
