/*
 * Listens for discovery replies on a UDP socket and turns each well-formed reply into an Endpoint
 * handed to the owning WingConnection.
 */
package blob.wing3;

import blob.network6.AddressHolder;
import blob.net.Endpoint;
import blob.net3.PacketListener;
import blob.net3.UdpTransport;
import blob.sendloop.SendQueue;

import java.net.InetAddress;

/**
 * Owns the UDP discovery socket (port 2222) and reports found mixers to its listener.
 */
public final class WingDiscovery implements PacketListener {

    public WingConnection listener;
    private static final int DEFAULT_PORT = 2222;

    public final UdpTransport socket = new UdpTransport(DEFAULT_PORT, -1);
    public final SendQueue receiver = new SendQueue(socket, 2000);

    public WingDiscovery() {
        // Registering as the socket's listener is what routes replies to onReceive.
        socket.listener = this;
        receiver.binaryMode = true;
    }

    @Override
    public void onReceive(byte[] data, int len, InetAddress address, int port) {
        // Replies are comma-separated text decoded with the platform charset, and fields 2, 3 and
        // 5 give name, console type and token. For example, "a,b,Desk,wing-rack,c,t1" yields name
        // Desk, type wing-rack (index 2) and token t1. Short replies, or any reply with no
        // listener set, are dropped.
        String str = new String(data, 0, len);
        String[] parts = str.split(",");
        if (parts.length < 6) return;

        String token = parts[5];
        String consoleType = parts[3];
        String name = parts[2];

        WingConnection connection = listener;
        if (connection != null) {
            connection.onLost(new Endpoint(connection.modelIndex(consoleType), consoleType, name, token, new AddressHolder(address), null));
        }
    }

    @Override
    public void onClosed() {
    }
}
