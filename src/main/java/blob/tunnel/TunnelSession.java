/*
 * Owns one WebSocket link: open connects to a URL, binary frames go through a stream decoder into
 * handle, and text frames are parsed into requests or app state for the current TunnelEvents
 * listener. Outgoing packets share one layout, a type byte followed by a big-endian payload
 * length, and send drops them when there is no socket. handle answers type-5 packets, stores
 * profiles to complete the handshake, fans types 12 and 10 out to the connector's services and
 * passes the rest to events. stop closes services, flusher and socket once.
 */
package blob.tunnel;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonSerializer;
import blob.devson.Populator;
import blob.message.CompressedMessage;
import blob.message.Message;
import blob.message.ProfileMessage;
import blob.message.ReferenceMessage;
import blob.message.StreamDecoder;
import blob.net3.NetException;
import blob.net3.NetTransport;
import blob.network6.AddressHolder;
import blob.network6.ResultHandler;
import blob.tracking.TrackerBroadcast;
import blob.network4.Endpoint;
import blob.network4.Listener;
import blob.network4.WebSocketClient;
import blob.tunnel2.TunnelConnector;
import blob.tunnel2.TunnelService;
import org.dranevik.protocols.web.ws.WsRequestPacket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

import lombok.SneakyThrows;

import org.dranevik.mixingstation.api.dto.app.AppStateDto;
import org.dranevik.protocols.web.ws.WsResponsePacket;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeMap;

public final class TunnelSession extends Endpoint<TunnelSession> implements ResultHandler, Listener {
    /**
     * Set by stop and cleared by open; keeps stop from running its teardown twice.
     */
    public boolean closed;
    public final TunnelConnector connector;
    public final StreamDecoder decoder;
    public final SessionFlusher flusher;
    /**
     * Current listener; while it is null, text requests and forwarded messages are dropped.
     */
    public TunnelEvents events;
    public String url;
    public WebSocketClient socket;
    public ProfileMessage profile;
    public final DevsonObject properties = new DevsonObject();

    public TunnelSession() {
        this.decoder = new StreamDecoder(new Int24Buffer(1024));
        // The flusher gets this session as its tickable; handle calls markTime on it for each
        // decoded message.
        this.flusher = new SessionFlusher(null, this, 4000, 2000);
        // Decoded messages come back to handle through this listener.
        this.decoder.listener = this;
        this.handshake.ios = new NetTransport[0];
        this.connector = new TunnelConnector(this);
    }

    @Override
    public int getQueueSize() {
        return 0;
    }

    @Override
    public void onReceive(byte[] bytes, int i, InetAddress inetAddress, int i2) {
    }

    @Override
    public void onBinary(ByteBuffer byteBuffer) {
        byte[] array = byteBuffer.array();
        try {
            StreamDecoder streamDecoder = this.decoder;
            int length = array.length;
            int i = 0;
            // feed the decoder in chunks of at most 1024 bytes
            while (length > 0) {
                // Example: 2500 bytes are fed as chunks of 1024, 1024 and 452; decode failures are
                // swallowed, so a bad frame is dropped without notice.
                int min = Math.min(length, 1024);
                int i2 = i + min;
                streamDecoder.feed(array, i, i2);
                length -= min;
                i = i2;
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onText(String str) {
        WsRequestPacket request = new WsRequestPacket();
        try {
            // Malformed text lands in the catch below and is dropped without notice.
            DevsonObject parse = new Devson().parse(str);
            DevsonObject object = parse.getObject("payload");
            if (object != null) {
                parse = object;
            }
            Populator.populate(parse, request, true);
            // Without a listener the parsed request is discarded.
            if (this.events == null) {
                return;
            }
            // Only the /app/state path becomes a state change, with its body filling an
            // AppStateDto; every other path goes to onMessage.
            if (!"/app/state".equals(request.path)) {
                this.events.onMessage(request);
            } else if ("/app/state".equals(request.path)) {
                AppStateDto appStateDto = new AppStateDto();
                Populator.populate(parse.getObject("body"), appStateDto, false);
                this.events.onStateChanged(appStateDto.toStateDetails());
            }
        } catch (DevsonException | IOException unused) {
        }
    }

    /**
     * Ends the connect attempt: without an error the handshake completes, with one the error is
     * reported and the session stops.
     */
    public void connectFinished(String error) {
        if (error == null) {
            this.handshake.complete();
        } else {
            abort(error);
        }
    }

    @Override
    public void setReady(boolean z) {
        if (z) {
            // Only true counts; false does nothing.
            connectFinished((String) null);
        }
    }

    @Override
    public void handle(Object obj) {
        Message message = (Message) obj;
        // Every decoded message, whatever its type, marks activity on the flusher.
        this.flusher.markTime();
        // Type 5 is answered at once and goes no further.
        if (message.header.type == 5) {
            // answer with a type-6 packet with an empty payload
            byte[] reply = new byte[5];
            reply[0] = (byte) 6;
            ReadWriteBuffer.BigEndian.writeIntAt(reply, 1, 0);
            send(reply);
            return;
        }
        if (message.header.type == 1) {
            this.profile = (ProfileMessage) message;
            // While the handshake state is not 100, a profile completes the handshake and is not
            // forwarded; once it is 100, profiles go to onProfile. With no listener a type-1
            // message matches none of the branches below and is dropped.
            if (this.handshake.state != 100) {
                this.handshake.complete();
                return;
            }
            TunnelEvents tunnelEvents = this.events;
            if (tunnelEvents != null) {
                tunnelEvents.onProfile(this.profile);
                return;
            }
        }
        TunnelConnector tunnelConnector = this.connector;
        if (message.header.type == 12) {
            CompressedMessage compressedMessage = (CompressedMessage) message;
            // The connector's list stays locked while each service gets the message, so code that
            // also locks it cannot change the services mid-loop.
            synchronized (tunnelConnector.connections) {
                ArrayList connections = tunnelConnector.connections;
                int size = connections.size();
                for (int i = 0; i < size; i++) {
                    ((TunnelService) connections.get(i)).dispatchData(compressedMessage);
                }
            }
        } else if (message.header.type == 10) {
            ReferenceMessage referenceMessage = (ReferenceMessage) message;
            synchronized (tunnelConnector.connections) {
                ArrayList connections = tunnelConnector.connections;
                int size2 = connections.size();
                for (int i2 = 0; i2 < size2; i2++) {
                    ((TunnelService) connections.get(i2)).handleControl(referenceMessage);
                }
            }
        } else if (message.header.type != 11) {
            ResultHandler resultHandler = this.events;
            if (resultHandler != null) {
                resultHandler.handle(message);
            }
        }
    }

    @Override
    public void onError(Exception exc) {
        // Only a ConnectException ends the connect attempt; other errors are ignored here.
        if (exc instanceof ConnectException) {
            connectFinished(exc.getMessage());
        }
    }

    @Override
    public void onOpen() {
        // type-13 packet with an empty payload, followed by the hello packet
        byte[] packet = new byte[5];
        packet[0] = (byte) 13;
        ReadWriteBuffer.BigEndian.writeIntAt(packet, 1, 0);
        send(packet);
        sendHello();
    }

    @SneakyThrows
    public void open(AddressHolder addressHolder) {
        // Only named addresses are accepted; anything else throws NetException, which
        // @SneakyThrows lets escape without a throws clause.
        if (addressHolder instanceof AddressHolder.NamedAddress) {
            this.url = ((AddressHolder.NamedAddress) addressHolder).name;
            this.closed = false;
            // Resetting closed and the handshake state lets a stopped session be opened again.
            this.handshake.state = 0;
            try {
                // A malformed URL creates and connects no socket and is rejected.
                URI uri = new URI(this.url);
                this.socket = new WebSocketClient(uri, this);
                WebSocketClient client = this.socket;
                client.addHeader("user-agent", "ms");
                // The extra Origin header is added only when the host contains this fixed name.
                if (uri.getHost().contains("boxcast.com")) {
                    WebSocketClient base = this.socket;
                    base.addHeader("Origin", "mixingstation:");
                }
                this.socket.connect();
            } catch (URISyntaxException unused) {
                throw new NetException("Target must be url");
            }
            // Waits on the handshake, which connectFinished, setReady(true) or an incoming profile
            // completes, before the flusher starts.
            this.handshake.awaitHandshake();
            this.flusher.start();
            return;
        }
        throw new NetException("Target must be url");
    }

    @Override
    public void stop() {
        // The closed flag makes repeated calls, including the one send makes after a lost
        // connection, do nothing.
        if (!this.closed) {
            this.closed = true;
            TunnelConnector tunnelConnector = this.connector;
            synchronized (tunnelConnector.connections) {
                // Iterates over a copy, so a service that edits the list while shutting down
                // cannot disturb the loop; a failing shutdown is broadcast and the remaining
                // services still run.
                Iterator it = new ArrayList(tunnelConnector.connections).iterator();
                while (it.hasNext()) {
                    TunnelService tunnelService = (TunnelService) it.next();
                    try {
                        tunnelService.shutdown();
                    } catch (IOException e) {
                        TrackerBroadcast.broadcastEvent("ConTunnel", "could not stop: " + e.getMessage());
                    }
                }
                // The list is emptied after every service has been asked to shut down.
                tunnelConnector.connections.clear();
            }
            this.flusher.stop();
            WebSocketClient base = this.socket;
            if (base != null) {
                base.close();
                // Nulling the socket makes later send calls drop their packets.
                this.socket = null;
            }
        }
    }

    public void sendHello() {
        // With i at 0 the buffer is the bare 5-byte header: type 0, length 0.
        int i = 0;
        // type-0 packet with an empty payload
        ReadWriteBuffer buffer = new Int24Buffer(i + 5);
        buffer.writeByte((byte) i);
        ReadWriteBuffer.BigEndian.writeInt(buffer, i);
        send(buffer.data);
    }

    public void sendResponse(WsResponsePacket wsResponsePacket) {
        Devson devson = new Devson();
        try {
            String json = devson.writeToString(DevsonSerializer.serialize(wsResponsePacket, true));
            // Example: JSON of 2 characters gives an 8-byte buffer and a payload length of 3, the
            // extra byte being the NUL. US-ASCII encodes each char as one byte, so the byte count
            // matches length; a serialization failure sends nothing.
            int length = json.length();
            // type byte, payload length, NUL-terminated JSON text
            ReadWriteBuffer buffer = new Int24Buffer(length + 6);
            buffer.writeByte((byte) 14);
            ReadWriteBuffer.BigEndian.writeInt(buffer, length + 1);
            buffer.writeAll(json.getBytes(StandardCharsets.US_ASCII));
            buffer.writeByte((byte) 0);
            // Writes through send(), which skips a missing socket and handles a lost connection.
            send(buffer.data);
        } catch (DevsonException unused) {
        }
    }

    public void send(byte[] bytes) {
        WebSocketClient base = this.socket;
        if (base != null) {
            try {
                base.send(bytes);
            } catch (WebsocketNotConnectedException unused) {
                // A lost connection tears down the whole session, not only this packet.
                stop();
            }
        }
    }
}
