/*
 * One accepted local TCP socket carried over the tunnel's TunnelSession. Bytes read from the
 * socket reach the handler through onReceive. send wraps data from the tunnel side in a type 12
 * frame tagged with this connection's id, and receive writes tunnel bytes back to the socket.
 * Closing from either side stops the transport, removes the connection from its TcpTunnel (which
 * sends a close frame) and tells the handler.
 */
package blob.tunnel2;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.net3.PacketListener;
import blob.net3.TcpTransport;
import blob.b80.Packet;
import blob.tunnel.TunnelSession;
import blob.common2.CommonUtil;

import java.net.InetAddress;
import java.net.Socket;

public final class TcpConnection implements PacketListener, TunnelChannel {

	public final TcpTunnel tunnel;
	public final TcpTransport link;
	public final Socket socket;
	public final int id;
	/**
	 * Set by TcpTunnel.onAccept right after construction; onReceive, close and onClosed
	 * dereference it.
	 */
	public TunnelListener handler;

	public TcpConnection(TcpTunnel tun, int nextId, Socket socket) {
		this.tunnel = tun;
		this.id = nextId;
		this.socket = socket;
		// Only ties the transport to this listener; TcpTunnel attaches the socket once the remote
		// accepts.
		this.link = TcpTransport.wrap(this);
	}

	@Override
	public void onReceive(byte[] data, int length, InetAddress msg2, int initVersion) {
		this.handler.onData(data, length);
	}

	public TunnelInfo.Endpoint describe() {
		final TunnelInfo.Endpoint endpoint = new TunnelInfo.Endpoint();
		endpoint.id = this.id;
		endpoint.localAddress = this.link.socket.getLocalAddress().toString();
		final TcpTunnel tun = this.tunnel;
		// The endpoint's remote address and port are the tunnel's own address and port.
		endpoint.remoteAddress = tun.address.toString();
		endpoint.localPort = tun.port;
		return endpoint;
	}

	@Override
	public void close() {
		this.link.stop();
		this.tunnel.closeConnection(this);
		this.handler.onClosed();
	}

	@Override
	public void onClosed() {
		this.link.stop();
		this.tunnel.closeConnection(this);
		this.handler.onClosed();
	}

	@Override
	public void send(byte[] out, int length) {
		final Packet packet = new Packet();
		packet.payload = out;
		packet.code = length;
		byte flags;
		// Payloads over 400 bytes go out deflated with flag 1; 400 bytes or fewer go raw with flag
		// 0.
		if (length > 400) {
			// large payloads are sent compressed
			flags = 1;
			final byte[] compressed = CommonUtil.deflate(length, true, out);
			packet.payload = compressed;
			packet.code = compressed.length;
		} else {
			flags = 0;
		}
		
		final TunnelSession transport = this.tunnel.hub.transport;

		// The length field counts id (2), flags (1) and sequence (2) plus the payload. The buffer
		// adds 5 for the type byte and length, so a 300-byte payload gives length 305 and a
		// 310-byte frame.
		final int payload = packet.code + 5;

		Int24Buffer n = new Int24Buffer(payload + 5);

		final int msgType = 12;
		final int i = this.id;
		n.writeByte((byte) msgType);
		ReadWriteBuffer.CODEC.writeInt(n, payload);
		ReadWriteBuffer.CODEC.writeShort(n, i);
		n.writeByte(flags);
		// The sequence field is always 0 for TCP frames.
		ReadWriteBuffer.CODEC.writeShort(n, 0);
		n.writeRange((byte[]) packet.payload, 0, packet.code);

		transport.send(n.data);
	}

	@Override
	public void receive(byte[] bytes, int length) {
		// The whole array is written to the socket transport.
		this.link.send(bytes);
	}

	@Override
	public InetAddress getLocalAddress() {
		return this.link.socket.getLocalAddress();
	}
}
