package devices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the one-channel receivers that speak the line protocol over UDP port 53212
 * (receivers.EwDevice: EW 300-500 G4/G3 and EM2000-2050 on the RF Devices page, Setup > Add). It
 * plays the receiver side of the app's own client: a packet holds lines split by carriage
 * returns; a line with a key alone ("Name") is a read and is answered "Name value"; a key with a
 * value is a write, kept and answered the same way. "Push" lines are answered with the meter keys
 * (RF, AF, Bat) once. A key never set answers 0 (an empty name). No receiver is rebuilt.
 *
 * <pre>java stubs/devices/SennheiserTextReceiver.java [address]</pre>
 * The app binds its own side to port 53212, so the stand-in listens on 127.0.0.2:53212 unless
 * another address is given; the app is pointed at it by adding a device with IP 127.0.0.2. A line
 * {@code set KEY VALUE} on standard input (e.g. {@code set Name Lead}, {@code set Bat 3},
 * {@code set RF 40 1 1}) stores the value and sends it to the app, as a change on the receiver.
 */
public final class SennheiserTextReceiver {

    public static final int PORT = 53212;

    public final DatagramSocket socket;
    /** Last value per key, as the app or a typed line set it. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    /** The app sockets that have talked to this receiver. */
    public final Set<SocketAddress> clients = ConcurrentHashMap.newKeySet();

    public SennheiserTextReceiver(String address) throws IOException {
        socket = new DatagramSocket(null);
        // the app's own socket on this port is bound with address reuse too
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
    }

    public static void main(String[] args) throws Exception {
        SennheiserTextReceiver receiver = new SennheiserTextReceiver(args.length > 0 ? args[0] : "127.0.0.2");
        receiver.start();
        System.out.println("receiver on " + receiver.socket.getLocalSocketAddress());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            receiver.typed(line.trim());
        }
    }

    /** Serves packets on a background thread until the socket closes. */
    public void start() {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                clients.add(packet.getSocketAddress());
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                StringBuilder reply = new StringBuilder();
                for (String line : text.split("\r")) {
                    handle(line.trim(), reply);
                }
                send(packet.getSocketAddress(), reply.toString());
            }
        }, "receiver-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    /** A line typed on the receiver: set KEY VALUE. */
    public void typed(String line) {
        String[] fields = line.split(" ", 3);
        if (fields.length == 3 && fields[0].equals("set")) {
            values.put(fields[1], fields[2]);
            for (SocketAddress client : clients) {
                send(client, fields[1] + " " + fields[2] + "\r");
            }
        } else {
            System.out.println("? " + line);
        }
    }

    /** One line from the app: a read, a write, or a push request. */
    public void handle(String line, StringBuilder reply) {
        if (line.isEmpty()) {
            return;
        }
        System.out.println(line);
        String[] fields = line.split(" ", 2);
        if (fields[0].equals("Push")) {
            for (String key : new String[] {"RF", "AF", "Bat"}) {
                reply.append(key).append(' ').append(value(key)).append('\r');
            }
            return;
        }
        if (fields.length == 2) {
            values.put(fields[0], fields[1]);
        }
        reply.append(fields[0]).append(' ').append(value(fields[0])).append('\r');
    }

    /** The stored value, or the neutral one: an empty name, 0 otherwise. */
    public String value(String key) {
        return values.getOrDefault(key, key.equals("Name") ? "" : "0");
    }

    private void send(SocketAddress client, String text) {
        if (text.isEmpty()) {
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, client));
        } catch (IOException e) {
            clients.remove(client);
        }
    }
}
