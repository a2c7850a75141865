/*
 * Runs a session over two transports, both created for port 2222. Datagrams on the socket are fed
 * to a PacketDecoder, which calls back onFrame, and each frame is passed to peer. Datagrams on the
 * second channel skip decoding: ForwardingListener hands a trimmed copy of the bytes to
 * peer.onBytes. Both receive paths mark activity on the retry timer. SysCfgListener records
 * firmware, model, console name and the TCP lock flag from frames and buffers every frame in
 * pendingPackets. sendPendingTo replays and empties that buffer under the same lock.
 */
package blob.session2;

import blob.console5.ControlHelpers;
import blob.devson.ValueCodec;
import blob.network4.Endpoint;
import blob.fields.Field2;
import blob.net3.MulticastTransport;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.netheader.AppConfigurator;
import blob.protocol.PacketDecoder;
import blob.protocol.PacketSink;
import blob.sendloop.SendQueue;
import blob.wing3.WingPollerListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

public final class UdpSession extends Endpoint<UdpSession> implements PacketSink {

    /** Picks up the system configuration values and keeps every frame for a later replay. */
    public final class SysCfgListener implements PacketSink {
        @Override
        public final void onFrame(Field2 frame) {
            // A frame with this flags value completes the handshake and is neither inspected nor
            // buffered; every other frame is compared with the four keys and then buffered.
            if (frame.flags == -34) {
                UdpSession.this.handshake.complete();
            } else {
                if (frame.extra == this.firmwareKey) {
                    UdpSession.this.firmware = frame.getValue().toString();
                }

                if (frame.extra == this.modelKey) {
                    UdpSession.this.model = frame.getValue().toString();
                }

                if (frame.extra == this.consoleNameKey) {
                    UdpSession.this.consoleName = frame.getValue().toString();
                }

                if (frame.extra == this.tcpLockKey) {
                    // The value is cast to Integer, so a non-integer value for this key throws
                    // ClassCastException; only the value 1 sets the lock flag.
                    UdpSession.this.tcpLocked = ((Integer)frame.getValue()).intValue() == 1;
                }

                // Locks the same list that sendPendingTo locks, so a replay never runs while an
                // entry is being added, and no frame arrives between the replay and the clear.
                synchronized (UdpSession.this.pendingPackets) {
                    UdpSession.this.pendingPackets.add(AppConfigurator.serialize(frame));
                }
            }
        }

        @Override
        public final void onBytes(byte[] bytes) {
        }

        /**
         * Hashes of the four syscfg key paths, computed once in the constructor and compared with
         * each frame's extra field.
         */
        public final int firmwareKey;
        public final int modelKey;
        public final int consoleNameKey;
        public final int tcpLockKey;

        public SysCfgListener() {
            super();
            this.firmwareKey = ValueCodec.hashString("$syscfg.$firmware");
            this.modelKey = ValueCodec.hashString("$syscfg.$cnsmdl");
            this.consoleNameKey = ValueCodec.hashString("$syscfg.consolename");
            this.tcpLockKey = ValueCodec.hashString("$syscfg.tcplock");
        }
    }

    /** Hands the raw bytes received on the second channel to the peer. */
    public static final class ForwardingListener implements PacketListener, PacketSink {
        @Override
        public final void onReceive(byte[] payload, int length, InetAddress sender, int port) {
            UdpSession session = this.session;
            // Any datagram on this channel counts as activity for the retry timer, even when no
            // peer is set.
            session.retryTimer.markTime();
            // Reads peer once into a local, so a change between the null check and the call cannot
            // cause a NullPointerException.
            PacketSink target = session.peer;
            if (target != null) {
                // Copies only the first length bytes, so the peer gets an array sized to the
                // datagram rather than the whole receive buffer.
                target.onBytes(Arrays.copyOf(payload, length));
            }
        }

        @Override
        public final void onBytes(byte[] bytes) {
        }

        @Override
        public final void onFrame(Field2 frame) {
        }

        @Override
        public final void onClosed() {
        }

        public final UdpSession session;

        public ForwardingListener(UdpSession session) {
            super();
            this.session = session;
        }
    }

    public final PortedTransport socket;
    public final SendQueue resender;
    public final ArrayList<byte[]> pendingPackets;
    public final MulticastTransport tcpChannel;
    public final PacketDecoder frameDecoder;
    public final RetryTimer retryTimer;
    public String firmware;
    public String model;
    public String consoleName;
    public boolean tcpLocked;
    public PacketSink peer;

    public UdpSession() {
        super();
        // The socket carries the framed traffic and also backs the resend queue.
        PortedTransport indexSource = ControlHelpers.createIndexSource(2222);
        this.socket = indexSource;
        this.resender = new SendQueue(indexSource, 3500);
        ArrayList<byte[]> pendingPackets = new ArrayList<byte[]>();
        this.pendingPackets = pendingPackets;
        MulticastTransport wrapper = ControlHelpers.createWrappingSource(2222);
        this.tcpChannel = wrapper;
        // The decoder calls back this session's onFrame for each frame decoded from the bytes that
        // onReceive feeds it.
        this.frameDecoder = new PacketDecoder(this);
        // The retry timer shares the socket and reports to this session.
        this.retryTimer = new RetryTimer(this.socket, this, 10000, 10000);
        this.socket.setListener(this);
        this.tcpChannel.setBufferSize(2500);
        this.tcpChannel.setListener(new ForwardingListener(this));
        // The handshake gets the channel first and then the socket.
        super.handshake.ios = new NetTransport[]{this.tcpChannel, this.socket};
    }

    @Override
    public final void onReceive(byte[] payload, int length, InetAddress sender, int port) {
        // Socket data is decoded into frames before the activity time is marked.
        this.frameDecoder.feed(payload, length);
        this.retryTimer.markTime();
    }

    /** Replays the buffered frames into the listener and empties the buffer. */
    public final void sendPendingTo(WingPollerListener listener) {
        synchronized (this.pendingPackets) {
            // A fresh decoder for each replay, so escape state left by live traffic in
            // frameDecoder does not carry into it; its pending escape state is set to 1 before any
            // bytes are fed.
            PacketDecoder pd = new PacketDecoder(listener);
            pd.escapeState.pending = 1;

            // snapshot is the list itself, not a copy; holding the lock is what keeps it unchanged
            // during the loop.
            ArrayList<byte[]> snapshot = this.pendingPackets;
            int n = snapshot.size();
            for (int i = 0; i < n; i++) {
                byte[] packet = snapshot.get(i);
                pd.feed(packet, packet.length);
            }

            // Cleared inside the lock, so frames buffered after this replay are kept for the next
            // one.
            this.pendingPackets.clear();
        }
    }

    @Override
    public final void onFrame(Field2 frame) {
        // Same single read of peer as in ForwardingListener, so the null check and the call see
        // one value.
        PacketSink target = this.peer;
        if (target != null) {
            target.onFrame(frame);
        }

    }

    @Override
    public final void onBytes(byte[] bytes) {
    }

    @Override
    public final void stop() {
        // Stops the handshake, then the resend queue, then the retry timer.
        this.handshake.stop();
        this.resender.stop();
        this.retryTimer.stop();
    }

    @Override
    public final int getQueueSize() {
        // Reports only the socket's queue; the second channel's queue is not counted.
        return this.socket.getQueueSize();
    }

}
