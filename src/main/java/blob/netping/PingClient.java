/*
 * Client that runs a TCP transport on port 8000 and a UDP transport under one handshake, and pings
 * over TCP. TCP bytes go to the OscReader, which is owned by this client, and handle dispatches on
 * the decoded messages. /pong marks the ping task's time, /info with two arguments stores the info
 * text and readies the handshake, and anything else goes to the handler. UDP datagrams are decoded
 * by UdpReceiver and passed to the handler's onDatagram.
 */
package blob.netping;

import blob.sections.OscMessageCodec;
import blob.network4.Endpoint;
import blob.network6.ResultHandler;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.TcpTransport;
import blob.net3.UdpTransport;
import blob.osc2.OscReader;
import blob.value.TypedValue;

import java.net.InetAddress;

public final class PingClient extends Endpoint<PingClient> implements ResultHandler {
    public final TcpTransport socket = new TcpTransport(8000);
    public final UdpTransport sender = new UdpTransport(0, -1);
    public final OscReader pinger = new OscReader();
    /**
     * Pings over the TCP transport, with this client as its tickable.
     */
    public final PingTask pingTask = new PingTask(socket, this, 4000, 2000);

    public String info;
    public int port;

    /**
     * Can be replaced; the default drops everything.
     */
    public PingHandler handler = new NoOpHandler();

    public PingClient() {
        handshake.ios = new NetTransport[]{socket, sender};
        socket.listener = this;
        sender.listener = new UdpReceiver();
        pinger.owner = this;
    }

    @Override
    public final void onReceive(byte[] bytes, int count, final InetAddress address, final int port) {
        pinger.onData(bytes, 0, count);
    }

    @Override
    public final void stop() {
        // The ping task stops before the handshake closes.
        pingTask.stop();
        handshake.close();
    }

    @Override
    public final int getQueueSize() {
        return socket.getQueueSize();
    }

    @Override
    public final void handle(Object result) {
        TypedValue s = (TypedValue) result;
        if (s.name.equals("/pong")) {
            // answer to the ping task
            pingTask.markTime();
        } else if (s.name.equals("/info")) {
            Object[] args = s.children;
            // An /info message without exactly two arguments is dropped and leaves the handshake
            // not ready; the info text is the second argument.
            if (args.length != 2) return;
            info = (String) args[1];
            handshake.ready();
        } else {
            handler.handle(s);
        }
    }

    public final class UdpReceiver implements PacketListener {
        public final OscMessageCodec decoder = new OscMessageCodec(1);
        /**
         * One message object is refilled for every datagram and handed to the handler.
         */
        public final TypedValue message = new TypedValue();

        @Override
        public final void onReceive(byte[] bytes, int count, final InetAddress address, final int port) {
            OscMessageCodec decoder = this.decoder;
            TypedValue s = message;
            decoder.decodeBytes(bytes, count, s);
            handler.onDatagram(s);
        }

        @Override
        public final void onClosed() {

        }
    }
}
