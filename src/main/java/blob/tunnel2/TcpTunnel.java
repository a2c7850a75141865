/*
 * Listens on local port 51321 and forwards each accepted TCP socket over the shared TunnelSession.
 * onAccept announces a new connection with a type 11 frame and blocks up to 11 seconds until
 * handleControl sees the remote's accept for that id. That accept attaches the socket and moves
 * the connection from pending into connections. Only one connection can be pending at once, and
 * sockets accepted meanwhile are closed. dispatchData routes incoming data by id, other control
 * flags close the matching connection, and closeConnection sends a type 10 close frame.
 */
package blob.tunnel2;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.message.CompressedMessage;
import blob.message.ReferenceMessage;
import blob.socketserver.ServerController;
import blob.socketserver.ConnectionListener;
import blob.license.ActionDispatcher;
import blob.remote2.SecureSessionFactory;
import blob.tracking.TrackerBroadcast;
import blob.tunnel.TunnelSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class TcpTunnel implements ConnectionListener, TunnelService {

	public final TunnelConnector hub;
	public final InetAddress address;
	public final ServerController acceptor = new ServerController();
	public final ActionDispatcher config;
	public final int port;
	/**
	 * Guarded by synchronizing on the list itself; holds only confirmed connections.
	 */
	public final ArrayList connections = new ArrayList();
	/**
	 * Its monitor is also the wait/notify point between onAccept and handleControl.
	 */
	public final AtomicReference<TcpConnection> pending = new AtomicReference<>(null);

	public TcpTunnel(TunnelConnector hub, ActionDispatcher config, InetAddress address) throws IOException {
		this.hub = hub;
		this.config = config;
		this.address = address;
		final int port = 51321;
		this.port = port;
		final ServerController.ListenerThread factory = new ServerController.ListenerThread(port, this);
		acceptor.thread = factory;
		// The acceptor's port is copied from the listener thread rather than the constant.
		acceptor.port = factory.port;
		factory.start();
	}

	@Override
	public void dispatchData(CompressedMessage msgVersion) {
		final ArrayList serverList = this.connections;
		synchronized (serverList) {
			// Size is read once under the lock. The loop stops at the first connection whose id
			// equals the message's sequence, and data with no match is dropped.
			final int count = this.connections.size();
			final ArrayList connections2 = this.connections;
			int i = 0;
			while (i < count) {
				final TcpConnection local = (TcpConnection) connections2.get(i);
				if (local.id != msgVersion.sequence) {
					++i;
					continue;
				}
				final TunnelListener src = local.handler;
				src.onPacket(msgVersion.payload);
				break;
			}
		}
	}

	@Override
	public void shutdown() {
		// Cancelling first keeps new sockets from arriving during the close loop.
		this.acceptor.cancel();
		synchronized (this.connections) {
			// Iterates over a copy because closeConnection removes from the list; the nested lock
			// is allowed because Java monitors are re-entrant.
			final ArrayList local = new ArrayList(this.connections);
			for (final Object o: local) {
				final TcpConnection c = (TcpConnection) o;
				c.link.stop();
				c.tunnel.closeConnection(c);
				c.handler.onClosed();
			}
		}
	}

	public void closeConnection(TcpConnection connect) {
		final ArrayList serverList = this.connections;
		synchronized (serverList) {
			this.connections.remove(connect);
		}
		// The close frame is sent even if the connection was not in the list.
		final int connectionId = connect.id;
		
		int payload = 5;
		
		// tell the remote side that the connection is closed
		TunnelSession to = this.hub.transport;
		// Ten bytes: type 10, length 5, id, flag 2, sequence 0, no payload.
		Int24Buffer buffer = new Int24Buffer(payload + 5);
		int msgType = 10;
		buffer.writeByte((byte) msgType);
		ReadWriteBuffer.CODEC.writeInt(buffer, payload);
		ReadWriteBuffer.CODEC.writeShort(buffer, connectionId);
		buffer.writeByte((byte) 2);
		ReadWriteBuffer.CODEC.writeShort(buffer, 0);
		
		to.send(buffer.data);
	}

	@Override
	public TunnelInfo snapshot() {
		final TunnelInfo n = new TunnelInfo();
		n.type = "tcp";
		n.port = this.acceptor.port;
    	synchronized (this.connections) {
    		final ArrayList connections = this.connections;
    		for (final Object o: connections) {
    			final TcpConnection local = (TcpConnection) o;
				final TunnelInfo.Endpoint item = local.describe();
				// Each endpoint links back to this snapshot.
				item.tunnel = n;
				n.endpoints.add(item);
    		}
    	}
		
		return n;
	}

	@Override
	public void onAccept(Socket socket) {
		// only one connection may be waiting for the remote side at a time
    	if (this.pending.get() != null) {
    		try {
				socket.close();
			} catch (final IOException e) {
				TrackerBroadcast.broadcastEvent("TcpTunnel", "Could not close " + e.getMessage());
			}
    		
			return;
		}
		
		final TunnelConnector hub = this.hub;
		// The counter is a byte shared with UDP connections, so after 127 the next id is -128.
		final byte nextId = hub.nextId++;
		final TcpConnection local = new TcpConnection(this, nextId, socket);
		final ActionDispatcher dispatcher = this.config;
		final SecureSessionFactory factory = (SecureSessionFactory) dispatcher.target;
		// The dispatcher's target and payload are cast to the factory and remote address the
		// handler needs.
		final InetAddress remote = (InetAddress) dispatcher.payload;
		local.handler = factory.new Channel(local, remote);
		// pending is set before the announcement is sent, so an accept that arrives quickly finds
		// it.
		this.pending.set(local);
		final byte[] localAddress = this.address.getAddress();
		final int port = this.port;
		
		final TunnelSession transport = this.hub.transport;
			
		// 9 = 2-byte id, type byte 0 for TCP (TunnelConnector sends 1 for UDP), a 4-byte IPv4
		// address and a 2-byte port.
		int payload = 9;
		
		Int24Buffer n = new Int24Buffer(payload + 5);
		int msgType2 = 11;
		n.writeByte((byte) msgType2);
		ReadWriteBuffer.CODEC.writeInt(n, payload);
		ReadWriteBuffer.CODEC.writeShort(n, nextId);
		final byte type = 0;
		n.writeByte(type);
		n.writeRange(localAddress, 0, localAddress.length);
		ReadWriteBuffer.CODEC.writeShort(n, port);

		transport.send(n.data);

		synchronized (this.pending) {
			// No wait if handleControl already cleared pending.
			if (this.pending.get() != null) {
				try {
					this.pending.wait(11000L);
				} catch (final InterruptedException e) {
				}
			}
			// Still set after the wait (timeout, interrupt or early wakeup) counts as unconfirmed;
			// clearing it lets the next socket be accepted.
			if (this.pending.get() != null) {
				// never confirmed by the remote side
				try {
					socket.close();
				} catch (final IOException e) {
					TrackerBroadcast.broadcastEvent("TcpTunnel", "Could not close " + e.getMessage());
				}
				this.pending.set(null);
			}
		}
	}

	@Override
	public void handleControl(ReferenceMessage sender) {
		switch (sender.flags) {
		case 1: { // accept connect
			synchronized (this.pending) {
				final TcpConnection local = this.pending.get();
				if (local == null) {
					break;
				}
				// Accepts for any other id are ignored, leaving the pending connection waiting.
				if (local.id != sender.sequence) {
					break;
				}
				final ArrayList serverList = this.connections;
				synchronized (serverList) {
					// Added before attach so that a failed attach can go through closeConnection.
					this.connections.add(local);
				}
				try {
					local.link.attach(local.socket);
				} catch (final IOException e) {
					TrackerBroadcast.broadcastEvent("TcpTunnel", "Could not start: " + e.getMessage());
					this.closeConnection(local);
					try {
						local.socket.close();
					} catch (final IOException e2) {
						TrackerBroadcast.broadcastEvent("TcpTunnel", "Could not close " + e2.getMessage());
					}
				}
				// pending is cleared even when attach failed; the connection is then removed from
				// the list.
				this.pending.set(null);
				// Wakes onAccept, which then finds pending empty and keeps the socket.
				this.pending.notifyAll();
			}
			break;
		}
		default: {
			// Any other flag closes the connection with the message's id, the same steps as
			// TcpConnection.close; the loop breaks right after removing it.
			final ArrayList serverList = this.connections;
			synchronized (serverList) {
				final int count = this.connections.size();
				final ArrayList connections2 = this.connections;
				int i = 0;
				while (i < count) {
					final TcpConnection local = (TcpConnection) connections2.get(i);
					if (local.id != sender.sequence) {
						++i;
						continue;
					}
					local.link.stop();
					this.closeConnection(local);
					local.handler.onClosed();
					break;
				}
			}
		}
		}
	}
}
