package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;

/**
 * Stand-in for a PreSonus StudioLive console on its UCNet control port (console 18, the app's
 * blob.mixer.discovery client). It is no console: it plays the console's side of the wire so the
 * app's connect, sync and parameter jobs run.
 * <p>
 * TCP (default 127.0.0.1:53000): frames "UC", 0, length, 2-char type, source, target, body (little
 * endian). It answers the "JM" Subscribe with a zlib "ZB" state tree (UBJSON) built from its map,
 * the "FR hello" keep-alive with an empty "FD", the extensions index with an empty list and the
 * project list with no projects. "PV" (float) and "PS" (text) sets are kept in the map under their
 * address and sent on to the other clients. Every second it announces itself on UDP 47809 (the
 * app's Search). A line "set ADDRESS VALUE" on standard input sets a value "on the console".
 * <p>
 * Start: {@code java stubs/consoles/UcnetConsole.java [port] [model name] [version]}; the model
 * name must be one of the app's catalog (blob.mixer.discovery.DeviceCatalog).
 */
public final class UcnetConsole {

    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public final ServerSocket server;
    public final DatagramSocket announcer;
    public volatile boolean running = true;

    public UcnetConsole(int port, String model, String version) throws IOException {
        values.put("global/mixer_name", model);
        values.put("global/mixer_version", version);
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        announcer = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread accept = new Thread(this::acceptClients, "ucnet-accept");
        accept.setDaemon(true);
        accept.start();
        Thread announce = new Thread(this::announce, "ucnet-announce");
        announce.setDaemon(true);
        announce.start();
        System.out.println("UCNet stand-in on 127.0.0.1:" + port + " as " + model);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 53000;
        UcnetConsole console = new UcnetConsole(port, args.length > 1 ? args[1] : "StudioLive 32",
                args.length > 2 ? args[2] : "1.0");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length == 3 && parts[0].equals("set")) {
                console.set(parts[1], parts[2]);
            }
        }
        console.stop();
    }

    /** Sets a value as the console's own surface would, and tells every client. */
    public void set(String address, String text) {
        Object value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            value = text;
        }
        values.put(address, value);
        broadcast(null, valueFrame(address, value));
        System.out.println("set " + address + " = " + value);
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        announcer.close();
        for (OutputStream out : clients) {
            out.close();
        }
    }

    private void acceptClients() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread client = new Thread(() -> serve(socket), "ucnet-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * The discovery datagram the app's Search reads: "UC", 0, the control port, "DA", eight
     * bytes, a 16-byte id (zero: the app then matches the name), and the NUL-ended name, an unused
     * field, the version and an empty token.
     */
    private void announce() {
        while (running) {
            try {
                int port = server.getLocalPort();
                byte[] head = new byte[32];
                head[0] = 'U';
                head[1] = 'C';
                head[4] = (byte) port;
                head[5] = (byte) (port >> 8);
                head[6] = 'D';
                head[7] = 'A';
                byte[] text = (values.get("global/mixer_name") + "\0\0" + values.get("global/mixer_version") + "\0\0")
                        .getBytes(StandardCharsets.UTF_8);
                byte[] datagram = concat(head, text);
                announcer.send(new DatagramPacket(datagram, datagram.length, InetAddress.getByName("127.0.0.1"), 47809));
                Thread.sleep(1000);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            out = s.getOutputStream();
            clients.add(out);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] preamble = new byte[6];
            while (running) {
                in.readFully(preamble);
                if (preamble[0] != 'U' || preamble[1] != 'C') {
                    continue;
                }
                byte[] packet = new byte[(preamble[4] & 0xFF) | (preamble[5] & 0xFF) << 8];
                in.readFully(packet);
                handle(out, new String(packet, 0, 2, StandardCharsets.US_ASCII), packet);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(out);
        }
    }

    private void handle(OutputStream out, String type, byte[] packet) throws IOException {
        int body = 6;
        switch (type) {
            case "UM":
                System.out.println("UM meter port " + readShort(packet, body));
                return;
            case "JM":
                System.out.println("JM " + new String(packet, body + 4, packet.length - body - 4, StandardCharsets.UTF_8));
                send(out, frame("ZB", compressed(stateTree())));
                return;
            case "KA":
                return;
            case "FR": {
                int request = readShort(packet, body);
                String path = new String(packet, body + 2, packet.length - body - 2, StandardCharsets.UTF_8).trim();
                if (path.equals("hello")) {
                    send(out, fileData(request, new byte[0]));
                } else if (path.startsWith("ZRtrextensions/")) {
                    System.out.println("FR " + path);
                    send(out, fileData(request, zlib(new byte[] {'[', ']'})));
                } else {
                    System.out.println("FR " + path);
                    send(out, fileData(request, "{\"files\":[]}".getBytes(StandardCharsets.UTF_8)));
                }
                return;
            }
            case "PV": {
                int end = body;
                while (packet[end] != 0) {
                    end++;
                }
                String address = new String(packet, body, end - body, StandardCharsets.US_ASCII);
                float value = Float.intBitsToFloat(readInt(packet, end + 3));
                values.put(address, value);
                System.out.println("PV " + address + " = " + value);
                broadcast(out, valueFrame(address, value));
                return;
            }
            case "PS": {
                int end = body;
                while (packet[end] != 0) {
                    end++;
                }
                String address = new String(packet, body, end - body, StandardCharsets.US_ASCII);
                String text = new String(packet, end + 3, packet.length - end - 3, StandardCharsets.UTF_8).replace("\0", "");
                values.put(address, text);
                System.out.println("PS " + address + " = " + text);
                broadcast(out, valueFrame(address, text));
                return;
            }
            default:
                System.out.println(type + " (" + (packet.length - body) + " bytes)");
        }
    }

    private void broadcast(OutputStream except, byte[] frame) {
        for (OutputStream client : clients) {
            if (client != except) {
                try {
                    send(client, frame);
                } catch (IOException e) {
                    clients.remove(client);
                }
            }
        }
    }

    private static void send(OutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    /** A "PV" frame for a number, a "PS" frame for text, as the app writes them. */
    private static byte[] valueFrame(String address, Object value) {
        byte[] label = concat(address.getBytes(StandardCharsets.US_ASCII), new byte[3]);
        if (value instanceof Float) {
            int bits = Float.floatToIntBits((Float) value);
            return frame("PV", concat(label, new byte[] {(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)}));
        }
        return frame("PS", concat(label, cString(String.valueOf(value))));
    }

    private static byte[] fileData(int id, byte[] payload) {
        byte[] head = new byte[14];
        head[0] = (byte) id;
        head[1] = (byte) (id >> 8);
        head[6] = (byte) payload.length;
        head[7] = (byte) (payload.length >> 8);
        head[12] = (byte) payload.length;
        head[13] = (byte) (payload.length >> 8);
        return frame("FD", concat(head, payload));
    }

    private static byte[] compressed(byte[] raw) {
        byte[] packed = zlib(raw);
        int n = packed.length;
        return concat(new byte[] {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)}, packed);
    }

    /** The map as the console's state tree: addresses split at '/' into children, leaves as values. */
    private byte[] stateTree() {
        Map<String, Object> root = new TreeMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Map<String, Object> node = root;
            String[] parts = entry.getKey().split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                node = child(node, parts[i]);
            }
            leaves(node).put(parts[parts.length - 1], entry.getValue());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('{');
        key(out, "id");
        string(out, "Synchronize");
        node(out, root);
        out.write('}');
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> node, String name) {
        return (Map<String, Object>) ((Map<String, Object>) node.computeIfAbsent("children", k -> new TreeMap<>()))
                .computeIfAbsent(name, k -> new TreeMap<>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> leaves(Map<String, Object> node) {
        return (Map<String, Object>) node.computeIfAbsent("values", k -> new TreeMap<>());
    }

    /** Writes a node's "values" and "children" members (UBJSON) into the object being written. */
    @SuppressWarnings("unchecked")
    private static void node(ByteArrayOutputStream out, Map<String, Object> node) {
        Map<String, Object> leaves = (Map<String, Object>) node.get("values");
        if (leaves != null) {
            key(out, "values");
            out.write('{');
            for (Map.Entry<String, Object> leaf : leaves.entrySet()) {
                key(out, leaf.getKey());
                if (leaf.getValue() instanceof Float) {
                    int bits = Float.floatToIntBits((Float) leaf.getValue());
                    out.write('d');
                    out.write(bits >> 24);
                    out.write(bits >> 16);
                    out.write(bits >> 8);
                    out.write(bits);
                } else {
                    string(out, String.valueOf(leaf.getValue()));
                }
            }
            out.write('}');
        }
        Map<String, Object> children = (Map<String, Object>) node.get("children");
        if (children != null) {
            key(out, "children");
            out.write('{');
            for (Map.Entry<String, Object> child : children.entrySet()) {
                key(out, child.getKey());
                out.write('{');
                node(out, (Map<String, Object>) child.getValue());
                out.write('}');
            }
            out.write('}');
        }
    }

    private static void key(ByteArrayOutputStream out, String key) {
        byte[] bytes = key.getBytes(StandardCharsets.US_ASCII);
        out.write('I');
        out.write(bytes.length >> 8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void string(ByteArrayOutputStream out, String text) {
        out.write('S');
        key(out, text);
    }

    private static byte[] zlib(byte[] raw) {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static byte[] frame(String type, byte[] body) {
        int length = body.length + 6;
        byte[] head = {'U', 'C', 0, 0, (byte) length, (byte) (length >> 8),
                (byte) type.charAt(0), (byte) type.charAt(1), 0x65, 0, 0x6B, 0};
        return concat(head, body);
    }

    private static byte[] cString(String text) {
        return concat(text.getBytes(StandardCharsets.UTF_8), new byte[1]);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static int readShort(byte[] data, int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8;
    }

    private static int readInt(byte[] data, int at) {
        return readShort(data, at) | readShort(data, at + 2) << 16;
    }
}
