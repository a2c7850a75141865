/*
 * Owns the TunnelSession shared by all tunnels and hands out connection ids from a byte counter.
 * connect opens a UdpConnection, registers it and announces it with a type 11 frame. It then waits
 * up to 3 seconds for the remote's reply, which that connection's handleControl turns into
 * remotePort. Without a positive port it throws NetException; otherwise it starts the UDP socket
 * and returns the connection.
 */
package blob.tunnel2;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.fxpanel.ObjectFactory;
import blob.net3.NetException;
import blob.tunnel.TunnelSession;

import java.net.InetAddress;
import java.util.ArrayList;

public final class TunnelConnector {

	public final TunnelSession transport;
	public final ArrayList connections = new ArrayList();
	/**
	 * Shared with TcpTunnel; the increment wraps from 127 to -128.
	 */
	public byte nextId = 0;

	public TunnelConnector(TunnelSession transport) {
		this.transport = transport;
	}

	public final UdpConnection connect(ObjectFactory factory, InetAddress host, InetAddress address, int port) throws NetException {
		// 1. Create local connection (open socket)

		final UdpConnection local = new UdpConnection(this, factory, host, address, port);
		
		// 2. Register with remote

		final ArrayList serverList = this.connections;
		serverList.add(local);
		
		final byte localId = this.nextId++;
		local.sessionId = localId;
		final int id = local.sessionId;
		
		final byte[] localAddress1 = host.getAddress();
		final TunnelSession t = this.transport;
		
		ReadWriteBuffer n = new Int24Buffer(9 + 5);
		int msgType = 11;
		n.writeByte((byte) msgType);
		ReadWriteBuffer.CODEC.writeInt(n, 9);
		ReadWriteBuffer.CODEC.writeShort(n, id);
		// Type byte 1 marks a UDP request.
		n.writeByte((byte) 1);
		n.writeRange(localAddress1, 0, localAddress1.length);
		// -1 in the port field; the real port comes back in the remote's reply.
		ReadWriteBuffer.CODEC.writeShort(n, -1);
		t.send(n.data);

		// wait for the remote side to confirm the port
		synchronized (local) {
			try {
				local.wait(3000L);
			} catch (final InterruptedException e) {
			}
			if (local.remotePort > 0) {
				// connected
			} else {
				throw new NetException("Remote did not respond to udp request");
			}
		}

		// The socket starts only after the remote confirmed a port.
		local.socket.start();
		return local;
	}
}
