package devices;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wireless receivers that speak the bracketed text protocol over TCP
 * (wireless.ur4d.ReceiverConnection: Axient Digital, ULX-D, SLX-D and QLX-D on the RF Devices
 * page, Setup > Add). It plays the receiver side of the app's own client: "&lt; GET MODEL &gt;",
 * "&lt; GET DEVICE_ID &gt;", "&lt; GET n ALL &gt;" (n = 0 for every channel), single GETs and SETs,
 * each answered with "&lt; REP ... &gt;" lines from a map keyed "channel/ARGUMENT". A key never
 * set answers 0 (an empty name in braces). No receiver is rebuilt: the model and device id it
 * reports and its channel count are typed on its command line.
 *
 * <pre>java stubs/devices/ShureReceiver.java MODEL DEVICE_ID CHANNELS [address] [port]</pre>
 * It listens on 127.0.0.1 (a second receiver on 127.0.0.2), port 2202 unless given; the app is
 * pointed at it by adding a device with that IP. Lines on standard input, as a change made on the receiver:
 * {@code set CH ARGUMENT VALUE} stores the value and reports it to every client (a name in
 * braces, e.g. {@code set 1 CHAN_NAME {Lead}}, a battery as {@code set 1 BATT_BARS 3});
 * {@code sample CH BODY} sends one meter sample (status, RF and audio level fields).
 */
public final class ShureReceiver {

    /** The arguments that GET n ALL reports, as the app's channel layouts read them. */
    public static final String[] CHANNEL_ARGUMENTS = {"CHAN_NAME", "AUDIO_GAIN", "AUDIO_MUTE", "TX_MUTE_STATUS",
            "FREQUENCY", "BATT_BARS", "TX_BATT_BARS"};

    public final String model;
    public final String deviceId;
    public final int channels;
    public final ServerSocket server;
    /** Last value per "channel/ARGUMENT", as the app or a typed line set it. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public volatile boolean running = true;

    public ShureReceiver(String model, String deviceId, int channels, String address, int port) throws IOException {
        this.model = model;
        this.deviceId = deviceId;
        this.channels = channels;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println("usage: java stubs/devices/ShureReceiver.java MODEL DEVICE_ID CHANNELS [address] [port]");
            return;
        }
        ShureReceiver receiver = new ShureReceiver(args[0], args[1], Integer.parseInt(args[2]),
                args.length > 3 ? args[3] : "127.0.0.1", args.length > 4 ? Integer.parseInt(args[4]) : 2202);
        receiver.start();
        System.out.println("receiver " + receiver.model + " on " + receiver.server.getLocalSocketAddress());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            receiver.typed(line.trim());
        }
    }

    /** Accepts clients on a background thread. */
    public void start() {
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "receiver-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "receiver-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        for (OutputStream out : clients) {
            out.close();
        }
    }

    /** A line typed on the receiver: set CH ARGUMENT VALUE, or sample CH BODY. */
    public void typed(String line) {
        String[] fields = line.split(" ", 4);
        if (fields.length == 4 && fields[0].equals("set")) {
            values.put(fields[1] + "/" + fields[2], fields[3]);
            broadcast("REP " + fields[1] + " " + fields[2] + " " + fields[3]);
        } else if (fields.length >= 3 && fields[0].equals("sample")) {
            broadcast("SAMPLE " + fields[1] + " ALL " + line.split(" ", 3)[2]);
        } else {
            System.out.println("? " + line);
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (socket) {
            out = socket.getOutputStream();
            clients.add(out);
            InputStream in = socket.getInputStream();
            StringBuilder frame = null;
            for (int b; (b = in.read()) != -1; ) {
                if (b == '<') {
                    frame = new StringBuilder();
                } else if (b == '>' && frame != null) {
                    handle(frame.toString().trim(), out);
                    frame = null;
                } else if (frame != null) {
                    frame.append((char) b);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(out);
        }
    }

    /** One command from the app: GET or SET, with or without a channel code. */
    public void handle(String command, OutputStream out) throws IOException {
        System.out.println("< " + command + " >");
        String[] fields = command.split(" ", 4);
        if (fields.length < 2) {
            return;
        }
        if (fields[0].equals("GET") && fields.length == 2) {
            if (fields[1].equals("MODEL")) {
                send(out, "REP MODEL {" + model + "}");
            } else if (fields[1].equals("DEVICE_ID")) {
                send(out, "REP DEVICE_ID {" + deviceId + "}");
            }
        } else if (fields[0].equals("GET") && fields.length >= 3) {
            int code = Integer.parseInt(fields[1]);
            for (int ch = code == 0 ? 1 : code; ch <= (code == 0 ? channels : code); ch++) {
                if (fields[2].equals("ALL")) {
                    for (String argument : CHANNEL_ARGUMENTS) {
                        send(out, "REP " + ch + " " + argument + " " + value(ch, argument));
                    }
                } else {
                    send(out, "REP " + ch + " " + fields[2] + " " + value(ch, fields[2]));
                }
            }
        } else if (fields[0].equals("SET") && fields.length == 4) {
            values.put(fields[1] + "/" + fields[2], fields[3]);
            broadcast("REP " + fields[1] + " " + fields[2] + " " + fields[3]);
        }
    }

    /** The stored value, or the protocol's neutral one: an empty name, 0 otherwise. */
    public String value(int channel, String argument) {
        String value = values.get(channel + "/" + argument);
        if (value != null) {
            return value;
        }
        return argument.equals("CHAN_NAME") ? "{}" : "0";
    }

    private void broadcast(String line) {
        for (OutputStream out : clients) {
            try {
                send(out, line);
            } catch (IOException e) {
                clients.remove(out);
            }
        }
    }

    private static void send(OutputStream out, String line) throws IOException {
        synchronized (out) {
            out.write(("< " + line + " >").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
    }
}
