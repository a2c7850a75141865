package blob.remote;

import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.effects16.EffectTypeAdapter;
import blob.messages2.EntryListMessage;
import blob.messages2.MessageHeader;
import blob.messages2.ParameterListMessage;
import blob.net3.PacketListener;
import blob.network.Connection;
import blob.network.ConnectionListener;
import blob.network.Server;
import blob.shared.MessageBlock;
import blob.stream.EffectListener;
import blob.sync2.SyncCallback;
import blob.sync2.SyncController;
import blob.network4.Endpoint;
import blob.value.TypedValue;

import java.net.InetAddress;

/**
 * Binds one remote client connection to the server. Once a status arrives, it takes over the
 * server's UDP socket and becomes the only client.
 */
public abstract class RemoteConnectionBase extends AbstractConnection<DeviceParamSync, Connection>
        implements ConnectionListener, EffectListener, SyncCallback, PacketListener {

    public final RemoteServerBase server;
    public final InetAddress address;
    public final Server hub;

    public RemoteConnectionBase(RemoteServerBase svc, Server server, Connection con,
                                DeviceParamSync engine) {

        super(con);
        this.server = svc;
        this.address = con.socketIo.getRemoteAddress();
        this.engine = engine;
        // createProtocol runs inside the base constructor, before subclass field initializers, so
        // it must not depend on them.
        protocol = createProtocol();
        this.protocol.addListener(this);
        this.hub = server;
        server.listeners.add(this);
    }

    public abstract RemoteProtocol createProtocol();

    public RemoteProtocol protocol;

    public final TypedValue tempParam = new TypedValue();

    @Override
    public final void onReceive(byte[] source, int dest, InetAddress sender, int i3) {
        // UDP data from any host other than this connection's peer is dropped.
        if (address.equals(sender)) {
            this.handleData(source);
        }

    }

    public abstract void handleData(byte[] data);

    @Override
    public final void onProgress(int percent) {

    }

    @Override
    public final void handlePacket(byte[] data) {
        this.handler.socketIo.send(data);
    }

    @Override
    public final void onError(String error) {

    }

    @Override
    public final void onClosed() {
    }

    @Override
    public void onStatus(StateFlags state) {
        // The listener is stopped before the other clients are closed, so no new client can arrive
        // in between.
        server.initModels();
        server.setSingleClient(this.handler);
        this.handler.nextHandler = this;
        // The protocol completes inline whenever the status is not active.
        this.protocol.runInline = !state.active;
        // Replaces the NoOpListener, so from here on UDP packets reach onReceive.
        this.server.socket.listener = this;
        super.onStatus(state);
    }

    @Override
    public final void shutdown() {
        this.server.stopSession();
        super.shutdown();
    }

    @Override
    public final void onConnect(Connection conn) {
        if (conn == handler) {
            // Unregisters before reporting, so no further server events reach this connection.
            hub.listeners.remove(this);
            reportError("Connection lost (closed)");
        }
    }

    @Override
    public final void onMessage(Connection conn, EntryListMessage entryList) {

    }

    @Override
    public final void onEffect(MessageBlock header) {
        // only parameter messages (types 256 and 259) are handled
        int type = ((MessageHeader) header.payload).sequence;
        if (type == 256 || type == 259) {
            ParameterListMessage params = (ParameterListMessage) header;
            // Each parameter is looked up under a key built from this sender port and the
            // parameter's index.
            int senderPort1 = (int) ((MessageHeader) params.payload).senderPort;

            boolean known = false;

            for (int i = 0, len = params.parameters.size(); i < len; i++) {
                ParameterListMessage.Parameter2 p = (ParameterListMessage.Parameter2) params.parameters.get(i);
                String address1 = EffectTypeAdapter.pairKey(senderPort1, p.id);
                // tempParam is shared, so overlapping onEffect calls would overwrite each other's
                // lookup.
                tempParam.name = address1;
                tempParam.value = p.value;
                boolean found = engine.resolve(tempParam) != null;

                if (found) {
                    known = true;
                }
            }

            // protocol is null after onDone.
            if (this.protocol != null) {
                // A reply counts toward sync progress only when at least one parameter is known to
                // the engine.
                if (known) {
                    this.protocol.handleReply(header);
                }
            }
        }
    }

    public final void onSocketClosed(Connection conn, String msg) {
        if (conn == handler) {
            hub.listeners.remove(this);
            reportError("Connection lost (closed)");
        }
    }

    @Override
    public final void onConnectionLost(Endpoint conn, String error) {
        if ((Object) conn == handler) {
            hub.listeners.remove(this);
            reportError("Connection lost (closed)");
        }
    }

    @Override
    public final AddressHolder getSink() {
        return new AddressHolder(handler.socketIo.getRemoteAddress());
    }

    @Override
    public final void onDone() {
        this.protocol.listeners.remove(this);
        // After this, getTimer returns null.
        this.protocol = null;
    }

    @Override
    public final SyncController getTimer() {
        return protocol;
    }
}
