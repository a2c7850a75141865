package blob.mixer.discovery;

import blob.network6.AddressHolder;
import blob.bytes.Int24Buffer;
import blob.bytes.LittleEndianBuffer;
import blob.e4.CommaSeparator;
import blob.e4.TagReader;
import blob.devson.Devson;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.console5.ControlHelpers;
import blob.messages.Acknowledge;
import blob.messages.CompressedData;
import blob.messages.FileData;
import blob.messages.FileRequest;
import blob.messages.KeepAlive;
import blob.messages.MeshStream;
import blob.messages.PacketHeader;
import blob.messages.TextMessage;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.net3.UdpTransport;
import blob.core.BaseCounter;
import blob.protocol2.PacketDecoder;
import blob.protocol2.PacketHandler;
import blob.network4.Endpoint;
import blob.text.Strings;
import blob.timer2.ThrottledFlusher;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Connection to the console.
 * 
 * <p>Sends the subscribe handshake, keeps the link alive, receives meter data on a
 * separate UDP socket and hands decoded packets to the {@link ConsoleSyncHandler}.
 */
public final class ConsoleSession extends Endpoint<ConsoleSession> implements PacketHandler
{
    /** Receives decoded packets and meter data while a connection is active. */
    public ConsoleSyncHandler syncHandler = null;
    
    /** UDP socket receiving meter data. */
    public final UdpTransport controlChannel = new UdpTransport(0, -1);
    
    /** Decodes the bytes of the control connection into packets. */
    public final PacketDecoder dataReceiver;
    
    /** Keep-alive message sent periodically. */
    public final KeepAlive umSender;
    
    /** File request ("hello") sent together with the keep-alive message. */
    public final FileRequest jmSender;
    
    /** Control connection to the console. */
    public final PortedTransport socket;
    
    /** Sends the keep-alive messages and tracks the replies. */
    public final ThrottledFlusher networkLink;
    
    /** JSON received during the handshake, picked up by the sync task. */
    public DevsonObject pendingJson;

    /**
     * Creates a connection endpoint, configuring message destination channels and keepalive schedules.
     */
    public ConsoleSession()
    {
        // Bytes from the control socket collect in this decoder's buffer, and every complete
        // packet it yields goes to onPacket.
        dataReceiver = new PacketDecoder(new LittleEndianBuffer(0x09C4));
        umSender = new KeepAlive(new PacketHeader());
        jmSender = new FileRequest(new PacketHeader());
        // The control socket starts on port 53000; connect replaces it only when the endpoint
        // gives a port index other than -1.
        socket = ControlHelpers.createIndexSource(53000);
        socket.setListener(this);

        MeterListener listener = new MeterListener();
        // Meter frames use their own UDP socket and decoder, so heavy meter traffic never passes
        // through the control packet path.
        controlChannel.bufferSize = 3000;
        controlChannel.listener = listener;
        
        // The handshake owns both sockets: the meter socket and the control socket.
        handshake.ios = new NetTransport[] { controlChannel, socket };
        dataReceiver.handler = this;
        
        jmSender.path = "hello";
        // Each tick of the flusher sends the keep-alive and the "hello" request through
        // sendMessage. Because nothing is written into the flusher's own buffer, newBuffer returns
        // an empty array.
        networkLink = new ThrottledFlusher(null, this, 0x0FA0, 2000)
        {
            @Override public final void flush()
            {
                ConsoleSession layer = ConsoleSession.this;
                layer.sendMessage(layer.umSender);
                layer.sendMessage(layer.jmSender);
            }
            
            @Override public final byte[] newBuffer()
            {
                return new byte[0];
            }
        };
    }
    
    /**
     * Passes raw packet buffers straight through to the assembly decoder engine.
     * 
     * @param packetData The byte array payload block.
     * @param packetLength Total valid bytes in the payload block.
     * @param originAddress Address of the source host.
     * @param sourcePort Remote host port number.
     */
    @Override public final void onReceive(byte[] packetData, int packetLength, InetAddress originAddress, int sourcePort)
    {
        dataReceiver.processBytes(packetData, 0, packetLength);
    }
    
    /**
     * Connects to a live mixer node using the provided network identifier container.
     * 
     * @param endpoint The host configuration wrapper containing the base IP and optional source port overrides.
     */
    public final void connect(AddressHolder endpoint) throws NetException, NetStoppedException
    {
        // An index of -1 keeps the port set in the constructor.
        if (endpoint.index != -1) socket.setPort(endpoint.index);
        
        // State 0 is what lets onPacket accept handshake JSON. It must be reset before start so a
        // reply to this connect is not ignored.
        handshake.state = 0;
        handshake.start(endpoint.address);
        
        // This acknowledgment is sent with socket.send rather than sendMessage, because
        // sendMessage would replace sourceId 0 with 107. Its ack number carries the local port of
        // the meter socket.
        var ackHeader = new PacketHeader();
        var ack = new Acknowledge(ackHeader);
        ackHeader.type = "UM";
        ackHeader.sourceId = 0;
        ackHeader.targetId = 101;
        ack.ackNumber = controlChannel.getLocalPort();
        socket.send(ack.toBytes());
        
        var subscribeHeader = new PacketHeader();
        var subscribe = new TextMessage(subscribeHeader);
        subscribeHeader.type = "JM";
        var json = new DevsonObject();
        json.putString("id", "Subscribe");
        json.putString("clientName", "Universal Control");
        json.putString("clientInternalName", "ucapp");
        json.putString("clientType", "PC");
        json.putString("clientDescription", "MixingStation");
        json.putString("clientIdentifier", "MixingStation");
        // "rtan" here matches the tag that MeterListener keys without entry indices.
        json.putString("clientOptions", "perm users levl redu rtan");
        json.putInt(23106, "clientEncoding");
        var encoder = new Devson();
        encoder.parser = new CommaSeparator();
        subscribe.message = encoder.writeToString(json);
        sendMessage(subscribe);
        
        // Keep-alives start only after the subscribe message has been answered: onPacket takes
        // the console's JSON and completes the handshake.
        handshake.awaitHandshake();
        networkLink.start();
    }
    
    /**
     * Packages and sends a packet encoding object over the active socket connection.
     * 
     * @param packet Target network package to stream.
     */
    public final void sendMessage(BaseCounter packet)
    {
        // Every packet sent this way gets sourceId 107 and targetId 101. Its header must be a
        // PacketHeader, or the cast throws.
        var header = packet.header;
        header.sourceId = 107;
        header.targetId = 101;
        socket.send(packet.toBytes());
    }
    
    /**
     * The keep-alives stop first. Any handshake JSON not yet taken is dropped, so a later sync
     * never applies stale settings.
     */
    @Override public final void stop()
    {
        networkLink.stop();
        handshake.reset();
        pendingJson = null;
    }
    
    @Override public final int getQueueSize()
    {
        return socket.getQueueSize();
    }
    
    /**
     * The order matters here. Keep-alive replies are absorbed first, the sync handler sees every
     * other packet, and handshake JSON is parsed last.
     */
    @Override public final void onPacket(BaseCounter packet)
    {
        // short file data packets only refresh the keep-alive timer
        if (packet.header.length == 0x0E && packet instanceof FileData)
        {
            networkLink.markTime();
            return;
        }
        
        var handler = syncHandler;
        if (handler != null) handler.onPacket(packet);
        
        // Handshake JSON is read only while the handshake state is 0. The object is left in
        // pendingJson, and the sync task takes it and clears it when it handles file data.
        if (packet instanceof CompressedData && handshake.state == 0)
        {
            try
            {
                var objBuff = new TagReader();
                var buffer = new Int24Buffer(((CompressedData) packet).rawData);
                // payload must be a JSON object ('{')
                if (buffer.readByte() != 123) throw new DevsonException();
                var json = new DevsonObject();
                objBuff.readObject(json, buffer);
                pendingJson = json;
                handshake.succeed();
            }
            catch (DevsonException e)
            {
                // malformed payloads are ignored
            }
        }
    }
    
    /** Socket adapter wrapper acting as the routing carrier for meter frames. */
    public final class MeterListener implements PacketListener, PacketHandler
    {
        /** Parses network bytes into meter telemetry streams. */
        public final PacketDecoder.StreamPacketDecoder meterReceiver = new PacketDecoder.StreamPacketDecoder(new LittleEndianBuffer(0));
        
        public MeterListener()
        {
            meterReceiver.handler = this;
        }
        
        @Override public final void onReceive(byte[] packetData, int packetLength, InetAddress originAddress, int sourcePort)
        {
            meterReceiver.processBytes(packetData, 0, packetLength);
        }
        
        @Override public final void onClosed()
        {
        }
        
        /**
         * Only MeshStream packets are used, and only while a sync handler is attached. The key is
         * tag + primary + "-" + secondary: for example "levl" with entry 2 and 5 gives "levl2-5".
         * For "rtan" the key is always "rtan0-0". Each matching meter's update count goes up
         * before the levels are applied.
         */
        @Override public final void onPacket(BaseCounter packet)
        {
            var input = ConsoleSession.this.syncHandler;
            if (input != null && packet instanceof MeshStream)
            {
                MeterController engine = input.sessionState;
                var stream = (MeshStream) packet;
                ArrayList sections = stream.entries;
                for (int i = 0; i < sections.size(); i++)
                {
                    var entry = (MeshStream.Weight) sections.get(i);
                    String key = stream.tag + entry.primary + "-" + entry.secondary;
                    // "rtan" meters are keyed without the entry indices
                    if ("rtan".equals(stream.tag))
                    {
                        key = Strings.concat(new StringBuilder(), stream.tag, "0-0");
                    }
                    var meter = (MeterController.MeterSpec) engine.pendingValues.get(key);
                    if (meter != null)
                    {
                        meter.targetCount++;
                    }
                }
                engine.applyMeterLevels(stream, engine.entryCache);
            }
        }
    }
}
