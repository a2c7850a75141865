package blob.remote;

import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.datagram.DatagramSession;
import blob.devson.DevsonObject;
import blob.net.Endpoint;
import blob.messages2.EntryListMessage;
import blob.messages2.ParameterListMessage;
import blob.net3.NetException;
import blob.net3.UdpTransport;
import blob.network.Connection;
import blob.network.ConnectionListener;
import blob.network.Server;
import blob.network2.NetworkMixerClient;
import blob.socketserver.ServerController;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Accepts TCP clients on port 3804, reads each client's model and version, and reports the client
 * as discovered or lost.
 */
public abstract class RemoteServerBase extends NetworkMixerClient implements ConnectionListener {

    public final Server server = new Server();
    public final ArrayList clients = new ArrayList();
    public boolean started = false;
    public final UdpTransport socket = new UdpTransport(3333, 3333);
    public final DatagramSession session = new DatagramSession(server);

    public RemoteServerBase(DevsonObject devsonObject) {
        super(devsonObject);
        server.interfaceName = this.nicName;
        socket.bufferSize = 670;
        socket.listener = new NoOpListener();
    }

    /**
     * Closes every client except c and leaves c as the only entry. Passing null closes all clients
     * and empties the list.
     */
    public final void setSingleClient(Connection c) {

        for (int i3 = 0, len = clients.size(); i3 < len; i3++) {
            Connection client = (Connection) clients.get(i3);
            if (client != c) {
                client.reset();
            }
        }

        clients.clear();
        if (c != null) {
            clients.add(c);
        }
    }

    public abstract AbstractConnection<DeviceParamSync, Connection> createModel(Connection c);

    public final void startServer() throws IOException, NetException {
        // A listener that is already set means the server is running, so repeat calls start
        // nothing.
        if (server.connectionHelper.thread == null) {
            server.listeners.add(this);
            Server server = this.server;
            ServerController helper = server.connectionHelper;
            ServerController.ListenerThread listener = new ServerController.ListenerThread(3804, server);
            helper.thread = listener;
            // The port is read back from the listener after construction rather than assumed.
            helper.port = listener.port;
            listener.start();

            socket.start();
        }
    }

    @Override
    public final void initModels() {
        synchronized (this) {
            session.timer.stop();
            session.socket.stop();

            // An IOException on stop is ignored (cancel() drops it) so that this object is still
            // removed from the server listeners.
            server.connectionHelper.cancel();
            this.server.listeners.remove(this);
        }
    }

    @Override
    public final void startSession() throws NetException, SocketException {
        synchronized (this) {
            try {
                startServer();
            } catch (IOException | NetException e) {
                // A BindException means the port is already taken, so the message points to other
                // remote apps as the likely holder.
                if (e instanceof BindException) {
                    onFailure(e.getMessage() + "\nMake sure to close any other ViSiRemote apps!");
                } else {
                    onFailure(e.getMessage());
                }
                // After a failure the session is never connected.
                return;
            }

            session.connect(getInterfaceAddress());
        }
    }

    @Override
    public final void stopSession() {
        synchronized (this) {
            initModels();
            setSingleClient(null);
            clients.clear();
            this.socket.stop();
        }
    }

    @Override
    public final void closeSession() {
        this.initModels();
    }

    /**
     * A connect event removes the connection. It is added back only when its entry list arrives in
     * onMessage.
     */
    @Override
    public final void onConnect(Connection conn) {
        this.clients.remove(conn);
    }

    @Override
    public final void onMessage(Connection conn, EntryListMessage message) {
        this.clients.add(conn);

        // Both start as empty strings, so the null check fires only when entry 0 or entry 4
        // carries a null value. An absent entry leaves an empty string and passes.
        String model = "";
        String version = "";
        ArrayList params = message.entries;
        int len = params.size();

        for (int i = 0; i < len; i++) {
            ParameterListMessage.Parameter2 p = (ParameterListMessage.Parameter2) params.get(i);
            int index = p.id;
            if (index == 0) {
                model = (String) p.value;
            } else if (index == 4) {
                version = (String) p.value;
            }
        }

        if (model == null || version == null) {
            onFailure(("Could not parse model or version: " + model) + " " + version);
            // On a parse failure the failing connection is closed and dropped; other clients stay.
            this.clients.remove(conn);
            conn.reset();
            return;
        }

        int modelIndex = modelIndex(model);
        Endpoint d = new Endpoint(modelIndex, model, version, new AddressHolder(conn.socketIo.getRemoteAddress()), createModel(conn));

        // Only openSocket sets started, so until then every parsed client is reported through
        // onLost.
        if (started) {
            onDiscovered(d);
        } else {
            onLost(d);
        }
    }

    @Override
    public final void openSocket(AddressHolder addr) {
        synchronized (this) {
            // This is set before connecting, so onMessage reports devices as discovered even if
            // the connect below fails.
            started = true;
            InetAddress address = session.remoteAddress = addr.address;

            try {
                session.socket.connect(address);
                // startSession takes this monitor again. Java monitors are reentrant, so the call
                // does not block.
                startSession();
            } catch (SocketException | NetException e) {
                onFailure(e.getMessage());
                return;
            }

            onOpen();
        }
    }
}
