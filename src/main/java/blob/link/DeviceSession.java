/*
 * Talks to a device over two inputs: a WebSocket connection, whose binary frames go through
 * commandDecoder, and a multicast socket, whose datagrams go through streamDecoder. On open it
 * sends a type-0 handshake packet and a type-57 firmware query. VersionListener collects the
 * protocol and firmware versions from the replies, and only then connects the handshake and
 * switches commandDecoder to packetListener. After that, empty type-6 command packets refresh the
 * watchdog time and other command packets go to packetConsumer, while type-6 stream packets are
 * written into the consumer's strips by handle. Errors end in fail, and stop tears down the
 * watchdog, the handshake and the WebSocket.
 */
package blob.link;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.console5.ControlHelpers;
import blob.display.SocketSession;
import blob.display.StripRenderer;
import blob.network4.Endpoint;
import blob.network4.Listener;
import blob.network4.WebSocketClient;
import blob.net3.MulticastTransport;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.presetgrid.Trigger;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import blob.timer2.ThrottledTicker;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class DeviceSession extends Endpoint<DeviceSession> implements Listener, ResultHandler {
    /**
     * -1 means no version reply has been read yet, and startSession waits until it changes.
     */
    public byte protocolVersion = -1;
    public final MulticastTransport socket = ControlHelpers.createTransport(8086);
    public final PacketReader commandDecoder = new PacketReader();
    public final PacketReader streamDecoder = new PacketReader();
    public final ThrottledTicker watchdog = new ThrottledTicker(
        this, 3000, 1000,
        new Trigger(1, this)
    );

    public SocketSession packetConsumer;
    public String firmwareVersion;
    public AddressHolder sender;
    public WebSocketClient connection;

    // Empty type-6 packets only refresh the watchdog; all others go to the consumer
    public final ResultHandler packetListener = new ResultHandler() {
        @Override
        public final void handle(Object packet) {
            Packet received = (Packet) packet;
            if (received.type == 6 && received.length == 0) {
                ThrottledTicker ticker = DeviceSession.this.watchdog;
                ticker.lastTime = System.nanoTime();
                return;
            }
            SocketSession consumer = DeviceSession.this.packetConsumer;
            if (consumer != null) {
                consumer.onMessage(received);
            }
        }
    };

    public DeviceSession() {
        super();
        this.handshake.ios = new NetTransport[] { this.socket };
        this.socket.setListener(this);
        // The stream decoder delivers parsed packets to handle below; commandDecoder's listener is
        // not set in this constructor.
        this.streamDecoder.listener = this;
    }

    // Listener callbacks
    @Override
    public final void setReady(boolean isReady) {
        // A ready signal of true fails the session with no message; false does nothing.
        if (isReady) fail(null);
    }

    @Override
    public final void onReceive(byte[] data, int length, InetAddress sender, int port) {
        this.streamDecoder.feed(data, 0, length);
    }

    @Override
    public final void onBinary(ByteBuffer data) {
        try {
            // The whole backing array is fed, and any exception raised while decoding is printed
            // so that it does not leave the WebSocket callback.
            byte[] dataBuffer = data.array();
            this.commandDecoder.feed(dataBuffer, 0, dataBuffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onText(String message) { }

    @Override
    public final void onOpen() {
        // Packet(1) carries a single payload byte left at its initial value. The type must be set
        // before encode, which writes it into the header.
        Packet handshakePacket = new Packet(1);
        handshakePacket.type = 0;
        this.connection.send(handshakePacket.encode());

        byte[] versionQuery = "FW_VER=".getBytes(StandardCharsets.US_ASCII);
        Packet versionPacket = new Packet(versionQuery.length);
        versionPacket.type = 57;
        versionPacket.buffer.writeRange(versionQuery, 0, versionQuery.length);
        this.connection.send(versionPacket.encode());
    }

    @Override
    public final void onError(Exception error) {
        fail(null);
    }

    @Override
    public final void stop() {
        ThrottledTicker ticker = this.watchdog;
        // Besides stopping its timer, the watchdog's count and last-packet time are cleared. The
        // WebSocket is closed only if one was created.
        ticker.timer.stop();
        ticker.count = 0;
        ticker.lastTime = 0L;
        this.handshake.cancel();
        WebSocketClient socket = this.connection;
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public final void handle(Object packet) {
        var p = (Packet) packet;
        SocketSession consumer = this.packetConsumer;
        if (consumer != null) {
            ArrayList arrayList = consumer.state.strips;
            int i = p.type;
            if (i == 6) {
                // Each entry is four bytes: an unsigned big-endian 16-bit address, then two data
                // bytes. A 10-byte payload gives two entries and leaves its last two bytes unread.
                // Only the first strip whose start-inclusive, end-exclusive range holds the
                // address is written, and an address outside every strip is dropped.
                int count = p.length / 4;
                for (int entry = 0; entry < count; entry++) {
                    Int24Buffer buf = p.buffer;
                    int address = ReadWriteBuffer.bigEndian.readUnsignedShort(buf);
                    byte first = p.buffer.readByte();
                    byte second = p.buffer.readByte();
                    for (int stripIndex = 0; stripIndex < arrayList.size(); stripIndex++) {
                        StripRenderer.Strip strip = (StripRenderer.Strip) arrayList.get(stripIndex);
                        if (address >= strip.start && address < strip.end) {
                            strip.writePair(first, second, address);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A WebsocketNotConnectedException fails the session unless the handshake was already cancelled, so sends
     * after a reset do not fail again.
     */
    public final void sendBytes(byte[] data) {
        try {
            this.connection.send(data);
        } catch (WebsocketNotConnectedException e) {
            if (!this.handshake.cancelled) {
                fail(null);
            }
        }
    }

    @Override
    public final int getQueueSize() {
        return 0;
    }

    public final class VersionListener implements ResultHandler {
        @Override
        public final void handle(Object packet) {
            var p = (Packet) packet;
            if (p.type == 0) {
                // The type-0 reply is read as three skipped bytes, the version byte, one ignored
                // byte and a C string of up to 32 bytes that is discarded.
                p.buffer.skipRead(3);
                byte version = p.buffer.readByte();
                p.buffer.readByte();
                p.buffer.readCString(32);
                DeviceSession.this.protocolVersion = version;
                startSession();
                return;
            }
            if (p.type == 57) {
                String raw = p.buffer.readFixedString(p.length, StandardCharsets.US_ASCII);
                // The reply is split into key=value lines, and each line is split at its first =
                // only, so values may contain =. Each FW_VER line stores its value and tries to
                // start the session.
                for (String entry : raw.split("\n")) {
                    String[] pair = entry.split("=", 2);
                    if (pair.length == 2 && pair[0].equals("FW_VER")) {
                        DeviceSession.this.firmwareVersion = pair[1];
                        startSession();
                    }
                }
            }
        }

        // Connects once both the protocol version and the firmware version are known
        public final void startSession() {
            // Either reply may arrive first, and only the later one passes this check. A device
            // that reports version byte -1 never gets past it.
            if (DeviceSession.this.protocolVersion == -1 || DeviceSession.this.firmwareVersion == null) {
                return;
            }
            // If connect throws NetException or NetStoppedException, the session fails with that
            // message and the command decoder keeps its current listener.
            try {
                DeviceSession.this.handshake.connect(DeviceSession.this.sender.address);
            } catch (NetException | NetStoppedException e) {
                DeviceSession.this.fail(e.getMessage());
                return;
            }
            DeviceSession.this.commandDecoder.listener = DeviceSession.this.packetListener;
            DeviceSession.this.handshake.complete();
        }
    }
}
