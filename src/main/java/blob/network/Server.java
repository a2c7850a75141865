/*
 * Accepts sockets through ServerController callbacks, wraps each one in a Connection, and relays
 * each connection's onConnect and onMessage events to every registered ConnectionListener.
 * buildPacket builds the announcement BufferMessage that connections send periodically. It carries
 * this port and the local interface's address and netmask, and the interface is chosen once and
 * then cached in localInterface.
 */
package blob.network;

import blob.binary.BinaryBuffer;
import blob.license.UsbNetUtils;
import blob.messages2.BufferMessage;
import blob.messages2.EntryListMessage;
import blob.messages2.MessageHeader;
import blob.net3.NetException;
import blob.network6.NetworkAdapter;
import blob.socketserver.ServerController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Server implements blob.socketserver.ConnectionListener, ConnectionListener {
    public final ServerController connectionHelper = new ServerController();
    public String interfaceName;
    /**
     * The port goes into channelId of built packets and into bits 32 to 47 of the sender field in
     * Connection.sendPacket.
     */
    public int port = 1337;
    public NetworkAdapter localInterface;
    public final CopyOnWriteArrayList listeners =
            new CopyOnWriteArrayList();

    public Server() {}

    /**
     * The adapter is picked in order: by interfaceName, then one on the same subnet as address,
     * then the first usable one. Once cached, later calls skip this even for a different address.
     */
    public final BufferMessage buildPacket(InetAddress address, int channel) throws NetException {
        BufferMessage entryPayload = new BufferMessage();
        MessageHeader header = new MessageHeader();
        entryPayload.payload = header;
        header.setPort(channel);
        entryPayload.channelId = this.port;
        entryPayload.sourceId = 0x100000;
        entryPayload.count = 10000;
        entryPayload.priority = 1;
        // payload2, the node address, is 16 bytes with the six nodeId bytes at offsets 10 to 15.
        byte[] nodeId = new byte[6];
        System.arraycopy(nodeId, 0, entryPayload.payload2 = new byte[16], 10, 6);
        entryPayload.timestamp = BinaryBuffer.readPacked(nodeId, 0, 40);
        ArrayList<NetworkAdapter> adapters;
        if (localInterface == null) {
            try {
                adapters = UsbNetUtils.listAdapters(false, false);
            } catch (SocketException exc) {
                throw new NetException(
                        "Could not get network interface: " + exc.getMessage());
            }
            NetworkAdapter activeAdapter = null;
            if (interfaceName != null) {
                for (NetworkAdapter adapter : adapters) {
                    if (adapter.name.equals(interfaceName)) {
                        activeAdapter = adapter;
                        break;
                    }
                }
            }
            if (activeAdapter == null && address != null) {
                for (NetworkAdapter adapter : adapters) {
                    int iLocal = UsbNetUtils.readInt(adapter.address);
                    int n2 = adapter.prefixLength;
                    int iRemote = UsbNetUtils.readInt(address.getAddress());
                    boolean same = true;
                    for (int pos = 0; pos < 32; pos++) {
                        if (pos < n2 && (iLocal >>> (31 - pos) & 1) != (iRemote >>> (31 - pos) & 1)) {same = false; break;}
                    }
                    if (same) {activeAdapter = adapter; break;}
                }
            }
            if (activeAdapter == null) {
                for (NetworkAdapter adapter : adapters) {
                    if (adapter.isUsable()) {activeAdapter = adapter; break;}
                }
            }
            // With no adapter the packet can't be built, and Connection.fire skips its tick.
            if (activeAdapter == null) throw new NetException("Could not find own IP address");
            localInterface = activeAdapter;
        }
        byte[] addr = localInterface.address;
        int value = 0;
        for (int pos = 3; pos >= 0; pos--) value |= (addr[3 - pos] & 0xFF) << (pos << 3);
        entryPayload.minValue = value;
        value = 0;
        byte[] mask = localInterface.netmask;
        for (int pos = 3; pos >= 0; pos--) value |= (mask[3 - pos] & 0xFF) << (pos << 3);
        entryPayload.maxValue = value;
        entryPayload.limit = 0;
        return entryPayload;
    }

    /**
     * {@inheritDoc}
     */
    @Override public final void onConnect(Connection handler) {
        for (Object obj : listeners) {
            ((ConnectionListener) obj).onConnect(handler);
        }
    }

    /**
     * A failed wrap is only printed, and the connection is not stored here. It stays reachable
     * through its own transport and callbacks.
     */
    @Override public final void onAccept(Socket socket) {
        Connection handler = null;
        try {
            handler = new Connection(this, socket);
        } catch (IOException exc) {
            exc.printStackTrace();
        }
        if (handler != null) {
            // The constructor already sets owner to this server, so this assignment keeps the same
            // value.
            handler.owner = this;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override public final void onMessage(Connection container, EntryListMessage message) {
        // Every listener gets each message in turn, and the copy-on-write list allows listeners to
        // change during the loop.
        for (Object listener : listeners) {
            ((ConnectionListener) listener).onMessage(container, message);
        }
    }
}
