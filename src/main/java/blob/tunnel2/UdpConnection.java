/*
 * Tunnels one UDP socket. Datagrams from the local socket go to a PlainChannel listener built on
 * this connection, and send wraps data in type 12 frames with this session's id and sequence. It
 * serves as its own TunnelService, so dispatchData and handleControl ignore messages for other
 * session ids. handleControl stores the remote port from an accept and wakes
 * TunnelConnector.connect, which waits on this object. shutdown stops the socket, sends a type 10
 * close frame and leaves the connector's list; close and onClosed do nothing.
 */
package blob.tunnel2;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.fxpanel.ObjectFactory;
import blob.message.CompressedMessage;
import blob.message.ReferenceMessage;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.b80.Packet;
import blob.remote2.SecureSessionFactory;
import blob.tunnel.TunnelSession;
import blob.common2.CommonUtil;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;

public final class UdpConnection implements PacketListener, TunnelService, TunnelChannel {
	
	/**
	 * Keeps the first address passed in and is used only in snapshot; the transport connects to
	 * the second address.
	 */
	public final InetAddress remoteAddress;
	public final UdpTransport socket;
	public final TunnelConnector owner;
	/**
	 * Written into each frame's sequence field and reported as the endpoint's localPort; this
	 * class never changes it, so it stays 0 unless set from outside.
	 */
	public int sequence;
	/**
	 * Stays 0 until the remote's accept arrives; connect treats any value above 0 as confirmation.
	 */
	public int remotePort = 0;
	/**
	 * Assigned by TunnelConnector.connect right after construction.
	 */
	public int sessionId;

	/**
	 * Field initializers run before the constructor body, so the listener exists before the
	 * transport is told to call back here.
	 */
	public final TunnelListener listener = new SecureSessionFactory.PlainChannel(this);

	public UdpConnection(TunnelConnector connector, ObjectFactory factory, InetAddress host, InetAddress host2, int port) {
		this.owner = connector;
		this.remoteAddress = host;
		final UdpTransport transport = new UdpTransport(port, -1);
		transport.bufferSize = 2500;
		transport.listener = this;
		transport.connect(host2);
		this.socket = transport;
	}

	@Override
	public void onReceive(byte[] data, int length, InetAddress msg2, int initVersion) {
		this.listener.onData(data, length);
	}

	@Override
	public void shutdown() {
		// The socket stops before the close frame goes out.
		this.socket.stop();
		
		// tell the remote side that the connection is closed
		int i = this.sessionId;
		final TunnelSession transport = this.owner.transport;

		int payload = 5;

		// Ten bytes: type 10, length 5, session id, flag 2, sequence 0.
		Int24Buffer n = new Int24Buffer(payload + 5);

		int msgType = 10;
		n.writeByte((byte) msgType);
		ReadWriteBuffer.CODEC.writeInt(n, payload);
		ReadWriteBuffer.CODEC.writeShort(n, i);
		n.writeByte((byte) 2);
		ReadWriteBuffer.CODEC.writeShort(n, 0);

		transport.send(n.data);

		final ArrayList serverList = this.owner.connections;
		synchronized (serverList) {
			serverList.remove(this);
		}
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void dispatchData(CompressedMessage packet0) {
		// Data for other sessions is ignored.
		if (packet0.sequence != this.sessionId) {
			return;
		}
		this.listener.onPacket(packet0.payload);
	}

	@Override
	public void send(byte[] out, int length) {
		final int i = this.sessionId;
		final int seq = this.sequence;
		final Packet packet = new Packet();
		packet.payload = out;
		packet.code = length;
		byte flags;

		// compression threshold
		if (length > 400) {
			flags = 1;
			final byte[] compressed = CommonUtil.deflate(length, true, out);
			packet.payload = compressed;
			packet.code = compressed.length;
		} else {
			flags = 0;
		}

		final TunnelSession transport = this.owner.transport;

		// The same framing as TcpConnection, except that the sequence field carries this.sequence.
		final int payload = packet.code + 5;

		Int24Buffer n = new Int24Buffer(payload + 5);

		final int msgType = 12;
		n.writeByte((byte) msgType);
		ReadWriteBuffer.CODEC.writeInt(n, payload);
		ReadWriteBuffer.CODEC.writeShort(n, i);
		n.writeByte(flags);
		ReadWriteBuffer.CODEC.writeShort(n, seq);
		n.writeRange((byte[]) packet.payload, 0, packet.code);

		transport.send(n.data);
	}

	@Override
	public void close() {
	}

	@Override
	public void receive(byte[] bytes, int length) {
		final UdpTransport s = this.socket;
		// Only the first length bytes go to the transport's remote address.
		s.sendPacket(new DatagramPacket(bytes, length, s.remoteAddress));
	}

	@Override
	public InetAddress getLocalAddress() {
		return this.socket.getLocalAddress();
	}

	@Override
	public TunnelInfo snapshot() {
		final TunnelInfo info = new TunnelInfo();
		info.type = "udp";
		// The socket's actual local port; the snapshot has exactly one endpoint.
		info.port = this.socket.getLocalPort();
		final TunnelInfo.Endpoint endpoint = new TunnelInfo.Endpoint();
		endpoint.id = this.sessionId;
		endpoint.remotePort = this.remotePort;
		endpoint.localPort = this.sequence;
		endpoint.remoteAddress = this.remoteAddress.toString();
		endpoint.tunnel = info;
		info.endpoints.add(endpoint);
		return info;
	}

	@Override
	public void handleControl(ReferenceMessage sender) {
		// only the remote's accept for this session is of interest
		if (sender.sequence != this.sessionId || sender.flags != 1) {
			return;
		}
		synchronized (this) {
			// The accept's reference field is taken as the remote port; notifyAll uses the monitor
			// connect waits on.
			this.remotePort = sender.reference;
			this.notifyAll();
		}
	}
}
