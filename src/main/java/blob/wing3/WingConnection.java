/*
 * Connects the app to Wing mixers. A discovery socket finds consoles, and openSocket performs the
 * handshake with one found address and wires up a per-connection transport. startSession starts
 * discovery; stopSession, closeSession and initModels stop it, and only stopSession also stops the
 * UDP session. openSocket first sets the session's peer to a config listener for the handshake,
 * then makes the new WingTransport both peer and listener, so frames after the handshake reach the
 * transport.
 */
package blob.wing3;

import blob.network6.AddressHolder;
import blob.devson.DevsonObject;
import blob.network2.NetworkMixerClient;
import blob.net.Endpoint;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.netheader.AppConfigurator;
import blob.sendloop.SendQueue;
import blob.session2.UdpSession;
import blob.routing22.NoOpReceiver;

import java.net.InetAddress;
import java.net.SocketException;

public final class WingConnection extends NetworkMixerClient {
    public final UdpSession session = new UdpSession();
    public final WingDiscovery discovery = new WingDiscovery();

    public WingConnection(DevsonObject store){
        super(store);
        // Lets discovery replies reach this object's modelIndex and onLost.
        discovery.listener = this;
    }

    @Override public int modelIndex(String model) {
        // Maps a model string to an index. Unknown strings, including the "wing-legacy" fallback
        // used in openSocket, give 0.
        return switch (model) {
            case "wing-compact" -> 1;
            case "wing-rack" -> 2;
            default -> 0;
        };
    }

    @Override public void initModels() {
        WingDiscovery finder = discovery;
        SendQueue sender = finder.receiver;
        sender.stop();
        // The queue is stopped first, then its queued messages are cleared while holding the
        // pending list's lock.
        synchronized (sender.pending) {
            sender.pending.clear();
        }
        finder.socket.stop();
    }

    @Override public void closeSession() {
        WingDiscovery finder = discovery;
        SendQueue sender = finder.receiver;
        sender.stop();
        synchronized (sender.pending) {
            sender.pending.clear();
        }
        finder.socket.stop();
    }

    @Override public void openSocket(AddressHolder availableAddress) throws NetException, NetStoppedException {
        UdpSession target = session;
        // Resets per-attempt state, so a repeated call starts with no leftover packets and with
        // handshake state 0.
        target.pendingPackets.clear();
        target.handshake.state = 0;
        target.handshake.connect(availableAddress.address);
        target.peer = target.new SysCfgListener();
        target.tcpChannel.send(new byte[]{});
        target.tcpChannel.send(new byte[]{});
        // The channel's reply reaches the peer through ForwardingListener; there is no blocking read.
        // Frame: 2-byte head (3), escaped payload, 2-byte tail (1)
        byte[] payload = AppConfigurator.escapeSysex(new byte[]{});
        byte[] head = new byte[2];
        blob.buffer.ByteStream.putShort(head, 0, 3);
        byte[] tail = new byte[2];
        blob.buffer.ByteStream.putShort(tail, 0, 1);
        // Layout: head at 0 and 1, payload at 2 to n+1, tail at n+2 and n+3. For example, an
        // escaped payload of 5 bytes gives a 9-byte packet.
        byte[] packet = new byte[4 + payload.length];
        System.arraycopy(head, 0, packet, 0, 2);
        int length = payload.length;
        System.arraycopy(payload, 0, packet, 2, length);
        System.arraycopy(tail, 0, packet, length + 2, 2);
        target.socket.send(packet);
        target.retryTimer.start();
        target.resender.start2();
        target.socket.send(AppConfigurator.escapeSysex(new byte[]{}));
        // Blocks until the handshake completes. Only after that are tcpLocked, model, consoleName
        // and firmware read.
        target.handshake.awaitHandshake();
        if (target.tcpLocked) {
            throw new NetException("Mixer has tcp lock enabled (Setup -> Remote)");
        }
        String model = session.model;
        String modelName = model == null ? "wing-legacy" : model;
        int index = modelIndex(modelName);
        UdpSession active = session;
        String name = active.consoleName;
        String token = active.firmware;
        WingTransport transport = new WingTransport(active);
        // A NoOpReceiver fills mixerState until onStatus swaps in the host's processor.
        transport.mixerState = new NoOpReceiver();
        WingParams params = new WingParams();
        transport.engine = params;
        transport.poller = new WingPoller(active, params);
        active.peer = transport;
        active.listener = transport;
        onDiscovered(new Endpoint(index, modelName, name, token, availableAddress, transport));
    }

    @Override public void startSession() throws NetException, SocketException {
        InetAddress address = getInterfaceAddress();
        WingDiscovery finder = discovery;
        finder.socket.connect(address);
        SendQueue sender = finder.receiver;
        // Binary mode is set here as well as in the WingDiscovery constructor. The empty message
        // is queued before the queue is started.
        sender.binaryMode = true;
        finder.socket.start();
        sender.enqueue(new byte[]{});
        sender.start2();
    }

    @Override public void stopSession() {
        WingDiscovery finder = discovery;
        SendQueue sender = finder.receiver;
        sender.stop();
        synchronized (sender.pending) {
            sender.pending.clear();
        }
        finder.socket.stop();
        session.stop();
    }
}
