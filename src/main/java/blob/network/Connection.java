/*
 * Serves one accepted TCP socket for a Server. Received bytes go to a ChunkDecoder that calls
 * onEffect with each decoded message, and onEffect switches on the header's sequence field. 0
 * records the channel and timeout, and 8 answers a configuration and starts the periodic
 * retransmitter. 269 hands an entry list to the owner once while not busy, and anything else goes
 * to nextHandler. The retransmitter calls fire for each tick, and both fire and sendPacket stamp
 * port, flags and a shared counter before sending on the transport.
 */
package blob.network;

import blob.common2.CommonUtil;
import blob.shared.MessageBlock;
import blob.messages2.BufferMessage;
import blob.messages2.ConfigMessage;
import blob.messages2.EntryListMessage;
import blob.messages2.MessageHeader;
import blob.messages2.ParameterListMessage;
import blob.net3.NetException;
import blob.net3.PacketListener;
import blob.net3.TcpTransport;
import blob.remote.RemoteConnectionBase;
import blob.scheduler.ScheduledWorker;
import blob.slider.callback.StateProvider;
import blob.stream.ChunkDecoder;
import blob.stream.EffectListener;
import blob.timing.Tickable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public final class Connection implements EffectListener, PacketListener, Tickable, StateProvider {
    /**
     * Receives the events of this connection.
     */
    public Server owner;
    /**
     * Transport of the accepted socket.
     */
    public final TcpTransport socketIo;
    public final Server server;
    /**
     * Both are set only by a retained sequence-0 message, so packets sent before one arrives carry
     * channel 0.
     */
    public int channel, timeout;
    /**
     * sequence is one counter for everything fire and sendPacket send. peerId, once set by a
     * configuration, adds two bytes to each packet that sendPacket sends.
     */
    public int peerId, sequence = 0;
    public final ScheduledWorker retransmitter =
            new ScheduledWorker(CommonUtil.environment.getScheduler());
    public final ChunkDecoder decoder = new ChunkDecoder();
    public RemoteConnectionBase nextHandler;
    /**
     * Set while the owner handles an entry list. Until onClosed or reset clears it, further
     * sequence-269 messages go to nextHandler.
     */
    public boolean busy = false;

    /**
     * The retransmitter callback, decoder listener and owner are wired before the socket is
     * attached, so anything received once attached has a listener to reach.
     */
    public Connection(Server server, Socket socket) throws IOException {
        this.server = server;
        owner = server;
        retransmitter.callback = this;
        decoder.listener = this;
        socketIo = TcpTransport.wrap(this);
        socketIo.attach(socket);
    }

    @Override public final void onReceive(byte[] buffer, int length, InetAddress address, int port) {
        // Only the first length bytes are decoded, and the sender's address and port are not used.
        decoder.decode(buffer, 0, length);
    }

    @Override public final void onClosed() {
        busy = false;
        Server host = this.owner;
        // A closed socket is reported through onConnect, after busy is cleared.
        if (host != null) host.onConnect(this);
    }

    @Override public final void fire() {
        BufferMessage pending;
        try {
            // The null address makes the server choose its adapter by name or the first usable
            // one. If no adapter can be found, this tick sends nothing.
            pending = server.buildPacket(null, channel);
        } catch (NetException exc) {
            return;
        }
        MessageHeader header = (MessageHeader) pending.payload;
        int n = header.flags;
        // Packets sent by fire carry flags 0x24, while sendPacket uses 0x20.
        header.flags = (n | 0x24);
        ((MessageHeader) pending.payload).setPort(channel);
        ((MessageHeader) pending.payload).reserved = sequence++;
        byte[] binary = pending.buildRequest().data;
        socketIo.send(binary);
    }

    @Override public final void reset() {
        busy = false;
        retransmitter.stop();
        socketIo.stop();
    }

    public final void sendPacket(MessageBlock message) {
        ((MessageHeader) message.payload).setPort(channel);
        MessageHeader header = (MessageHeader) message.payload;
        int flags = header.flags;
        header.flags = (flags | 0x20);
        // With a peer id the two bytes are big-endian, so peerId 0x0102 gives {0x01, 0x02}. The
        // flags become the original flags with 0x120 set.
        if (peerId != 0) {
            header.payload = new byte[2];
            header.payload[0] = (byte) (peerId >> 8 & 0xFF);
            header.payload[1] = (byte) (peerId & 0xFF);
            header.flags = (flags |= 0x120);
        }
        // The value is taken before incrementing, so with fire the counter runs 0, 1, 2 and so on
        // across both send paths.
        header.reserved = sequence++;
        // server port goes into bits 32 to 47 of the sender field, the address bits are kept
        header.senderPort = ((server.port & 0xFFFFL) << 32) | (header.senderPort & 0xFFFFFFFFL);
        byte[] binary = message.buildRequest().data;
        socketIo.send(binary);
    }

    /**
     * Reports the transport's pending send queue size as this connection's state.
     */
    @Override public final int getState() {return socketIo.getQueueSize();}

    @Override public final void onEffect(MessageBlock message) {
        switch (((MessageHeader) message.payload).sequence) {
            case 0:
                BufferMessage info = (BufferMessage) message;
                // Non-retained info messages leave channel and timeout unchanged.
                if (((MessageHeader) info.payload).isRetained()) {
                    channel = info.channelId;
                    timeout = info.count;
                }
                break;
            case 8:
                ConfigMessage config = (ConfigMessage) message;
                // Only a non-retained configuration is answered; a retained one is ignored.
                if (!((MessageHeader) config.payload).isRetained()) {
                    EntryListMessage sendMessage = new EntryListMessage();
                    MessageHeader header = new MessageHeader();
                    sendMessage.payload = header;
                    header.setPort(channel);
                    ParameterListMessage.Parameter2 param = new ParameterListMessage.Parameter2();
                    param.id = 0;
                    sendMessage.entries.add(param);
                    param = new ParameterListMessage.Parameter2();
                    param.id = 1;
                    sendMessage.entries.add(param);
                    param = new ParameterListMessage.Parameter2();
                    param.id = 4;
                    sendMessage.entries.add(param);
                    int count = 0;
                    // Sending is tried up to 10 times, 10 ms apart, when it throws
                    // NullPointerException. After the tenth failure the handler goes on without
                    // having sent the list.
                    while (count < 10) {
                        try {
                            sendPacket(sendMessage);
                            break;
                        } catch (NullPointerException exc) {
                            count++;
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                    if (!retransmitter.active) {
                        retransmitter.initialDelayMs = 0;
                        // The period is one second below the timeout but at least 4000 ms. For
                        // example, a timeout of 10000 gives 9000, 3000 gives 4000, and 0 gives
                        // 4000. A running retransmitter is not restarted by later configurations.
                        retransmitter.periodMs = Math.max(4000, timeout > 2000 ? timeout - 1000 : timeout);
                        retransmitter.start();
                    }
                    // peerId is set after the entry list was sent, so only the reply below and
                    // later packets carry the peer bytes.
                    if ((config.mode & 0x100) != 0) peerId = config.count;

                    ConfigMessage resp = new ConfigMessage();
                    resp.payload = new MessageHeader();
                    resp.count = 1;
                    sendPacket(resp);
                }
                break;
            case 269:
                // When busy, the case falls through to the default and the message goes to
                // nextHandler. When not busy, a non-retained 269 is dropped.
                if (!busy) {
                    if (((MessageHeader) message.payload).isRetained()) {
                        EntryListMessage cfgMessage = (EntryListMessage) message;
                        busy = true;
                        Server host = this.owner;
                        if (host != null) host.onMessage(this, cfgMessage);
                    }
                    break;
                }
            default:
                // Messages arrive here when the three cases above don't handle them. They are
                // dropped when no next handler is set.
                RemoteConnectionBase target = nextHandler;
                if (target != null) target.onEffect(message);
        }
    }
}
