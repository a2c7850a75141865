package blob.remote2;

import blob.b80.Packet;
import blob.tunnel2.TcpConnection;
import blob.tunnel2.TunnelChannel;
import blob.tunnel2.TunnelConnector;
import blob.tunnel2.TunnelListener;

import java.net.InetAddress;

/**
 * Makes the listeners that join a local tunnel socket to the agent's tunnel: data read from the
 * socket is sent into the tunnel, and packets from the tunnel are written to the socket. After
 * onClosed, both directions are dropped.
 */
public final class SecureSessionFactory {
    public final TunnelConnector connector;

    public SecureSessionFactory(TunnelConnector connector) {
        this.connector = connector;
    }

    /**
     * Relays one channel's traffic unchanged.
     */
    public static class PlainChannel implements TunnelListener {
        public final TunnelChannel channel;
        public volatile boolean closed;

        public PlainChannel(TunnelChannel channel) {
            this.channel = channel;
        }

        @Override
        public void onData(byte[] data, int length) {
            if (closed) {
                return;
            }
            channel.send(data, length);
        }

        @Override
        public void onClosed() {
            closed = true;
        }

        @Override
        public void onPacket(Packet raw) {
            if (closed || raw.payload == null) {
                return;
            }
            channel.receive((byte[]) raw.payload, raw.code);
        }
    }

    /**
     * A relay for one accepted TCP connection to the mixer at remote, through this factory's
     * connector.
     */
    public final class Channel extends PlainChannel {
        public final InetAddress remote;

        public Channel(TcpConnection local, InetAddress remote) {
            super(local);
            this.remote = remote;
        }
    }
}
