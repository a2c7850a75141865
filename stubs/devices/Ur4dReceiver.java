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
 * Stand-in for the two-channel receiver that speaks the bracketed text protocol over UDP port 2202
 * (wireless.ur4d.Ur4dDevice: UR4D on the RF Devices page, Setup > Add). It plays the receiver
 * side of the app's own client: "&lt; GET MODEL_NAME &gt;" is answered "&lt; REPORT MODEL_NAME {model}
 * &gt;"; "&lt; METER n ALL rate &gt;" starts metering, answered with the channel's reports and one
 * zero-level sample; GET and SET of "channel/ARGUMENT" values are answered with REPORT lines from
 * a map (a key never set answers 0, an empty name in braces). No receiver is rebuilt: the model
 * name it reports is typed on its command line.
 *
 * <pre>java stubs/devices/Ur4dReceiver.java MODEL [address]</pre>
 * The app binds its own side to port 2202, so the stand-in listens on 127.0.0.2:2202 unless
 * another address is given; the app is pointed at it by adding a device with IP 127.0.0.2. Lines
 * on standard input: {@code set CH ARGUMENT VALUE} (e.g. {@code set 1 CHAN_NAME {Lead}}) stores
 * and reports a value; {@code sample CH BODY} sends one meter sample (status, two RF levels,
 * battery, audio level), as the receiver would.
 */
public final class Ur4dReceiver {

    public static final int PORT = 2202;
    public static final String[] CHANNEL_ARGUMENTS = {"CHAN_NAME", "AUDIO_GAIN", "MUTE", "FREQUENCY"};

    public final String model;
    public final DatagramSocket socket;
    /** Last value per "channel/ARGUMENT", as the app or a typed line set it. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final Set<SocketAddress> clients = ConcurrentHashMap.newKeySet();

    public Ur4dReceiver(String model, String address) throws IOException {
        this.model = model;
        socket = new DatagramSocket(null);
        // the app's own socket on this port is bound with address reuse too
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: java stubs/devices/Ur4dReceiver.java MODEL [address]");
            return;
        }
        Ur4dReceiver receiver = new Ur4dReceiver(args[0], args.length > 1 ? args[1] : "127.0.0.2");
        receiver.start();
        System.out.println("receiver " + receiver.model + " on " + receiver.socket.getLocalSocketAddress());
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
                for (String frame : text.split(">")) {
                    int start = frame.indexOf('<');
                    if (start >= 0) {
                        handle(frame.substring(start + 1).trim(), packet.getSocketAddress());
                    }
                }
            }
        }, "receiver-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    /** A line typed on the receiver: set CH ARGUMENT VALUE, or sample CH BODY. */
    public void typed(String line) {
        String[] fields = line.split(" ", 4);
        if (fields.length == 4 && fields[0].equals("set")) {
            values.put(fields[1] + "/" + fields[2], fields[3]);
            broadcast("REPORT " + fields[1] + " " + fields[2] + " " + fields[3]);
        } else if (fields.length >= 3 && fields[0].equals("sample")) {
            broadcast("SAMPLE " + fields[1] + " ALL " + line.split(" ", 3)[2]);
        } else {
            System.out.println("? " + line);
        }
    }

    /** One command from the app. */
    public void handle(String command, SocketAddress client) {
        System.out.println("< " + command + " >");
        String[] fields = command.split(" ", 4);
        if (fields.length == 2 && fields[0].equals("GET") && fields[1].equals("MODEL_NAME")) {
            send(client, "REPORT MODEL_NAME {" + model + "}");
        } else if (fields.length == 4 && fields[0].equals("METER") && fields[2].equals("ALL")) {
            // metering starts: the channel's values, then zero levels
            for (String argument : CHANNEL_ARGUMENTS) {
                send(client, "REPORT " + fields[1] + " " + argument + " " + value(fields[1], argument));
            }
            send(client, "SAMPLE " + fields[1] + " ALL XX 000 000 0 000");
        } else if (fields.length >= 3 && fields[0].equals("GET")) {
            send(client, "REPORT " + fields[1] + " " + fields[2] + " " + value(fields[1], fields[2]));
        } else if (fields.length == 4 && fields[0].equals("SET")) {
            values.put(fields[1] + "/" + fields[2], fields[3]);
            broadcast("REPORT " + fields[1] + " " + fields[2] + " " + fields[3]);
        }
    }

    /** The stored value, or the neutral one: an empty name, 0 otherwise. */
    public String value(String channel, String argument) {
        return values.getOrDefault(channel + "/" + argument, argument.equals("CHAN_NAME") ? "{}" : "0");
    }

    private void broadcast(String line) {
        for (SocketAddress client : clients) {
            send(client, line);
        }
    }

    private void send(SocketAddress client, String line) {
        byte[] bytes = ("< " + line + " >").getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, client));
        } catch (IOException e) {
            clients.remove(client);
        }
    }
}
