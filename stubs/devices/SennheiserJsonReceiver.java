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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the receivers that exchange JSON path trees over UDP port 45 (receivers.OscDevice:
 * EW-DX and EM6000 on the RF Devices page, Setup > Add). It plays the receiver side of the app's
 * own client: a leaf whose value is null is a read, answered with the value kept under its
 * slash-joined path ("device/name", "rx1/name"); a leaf with a value is a write, kept and sent to
 * every client; "osc/state/subscribe" lists groups of paths, answered with their values and
 * remembered, so later changes reach the subscriber; other "osc/..." leaves (ping, poll) are
 * echoed. A path never set answers its neutral value (an empty name, false for a mute, 0). No
 * receiver is rebuilt: its device name and product code are typed on its command line.
 *
 * <pre>java stubs/devices/SennheiserJsonReceiver.java NAME PRODUCT [address]</pre>
 * e.g. {@code rx EWDX2CH}. The app binds its own side to port 45, so the stand-in listens on
 * 127.0.0.2:45 unless another address is given (a port below 1024 needs the rights to bind it);
 * the app is pointed at it by adding a device with IP 127.0.0.2. A line {@code set PATH JSON} on
 * standard input (e.g. {@code set rx1/name "Lead"}, {@code set mates/tx1/battery/gauge 40}) stores
 * the value and sends it to the app, as a change on the receiver.
 */
public final class SennheiserJsonReceiver {

    public static final int PORT = 45;

    public final DatagramSocket socket;
    /** JSON text of the last value per path, as the app or a typed line set it. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final Set<SocketAddress> clients = ConcurrentHashMap.newKeySet();

    public SennheiserJsonReceiver(String name, String product, String address) throws IOException {
        values.put("device/name", quote(name));
        values.put("device/identity/product", quote(product));
        socket = new DatagramSocket(null);
        // the app's own socket on this port is bound with address reuse too
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName(address), PORT));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: java stubs/devices/SennheiserJsonReceiver.java NAME PRODUCT [address]");
            return;
        }
        SennheiserJsonReceiver receiver = new SennheiserJsonReceiver(args[0], args[1], args.length > 2 ? args[2] : "127.0.0.2");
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
            byte[] buffer = new byte[4096];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                clients.add(packet.getSocketAddress());
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
                System.out.println(text);
                try {
                    Map<String, String> reply = new LinkedHashMap<>();
                    handle("", new Json(text).value(), reply);
                    send(packet.getSocketAddress(), reply);
                } catch (RuntimeException e) {
                    System.out.println("? " + e.getMessage());
                }
            }
        }, "receiver-udp");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    /** A line typed on the receiver: set PATH JSON. */
    public void typed(String line) {
        String[] fields = line.split(" ", 3);
        if (fields.length == 3 && fields[0].equals("set")) {
            values.put(fields[1], fields[2]);
            Map<String, String> change = new LinkedHashMap<>();
            change.put(fields[1], fields[2]);
            for (SocketAddress client : clients) {
                send(client, change);
            }
        } else {
            System.out.println("? " + line);
        }
    }

    /** Walks one parsed message, collecting the answer as path to JSON text. */
    @SuppressWarnings("unchecked")
    private void handle(String path, Object node, Map<String, String> reply) {
        if (path.equals("osc/state/subscribe") && node instanceof List) {
            for (Object group : (List<Object>) node) {
                if (group instanceof Map) {
                    for (Map.Entry<String, Object> entry : ((Map<String, Object>) group).entrySet()) {
                        if (!entry.getKey().equals("#")) {
                            handle(entry.getKey(), entry.getValue(), reply);
                        }
                    }
                }
            }
        } else if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                handle(path.isEmpty() ? entry.getKey() : path + "/" + entry.getKey(), entry.getValue(), reply);
            }
        } else if (path.startsWith("osc/")) {
            reply.put(path, node == null ? "null" : Json.write(node));
        } else if (node == null) {
            reply.put(path, value(path));
        } else {
            values.put(path, Json.write(node));
            reply.put(path, values.get(path));
        }
    }

    /** The stored value, or the neutral one: an empty name, false for a mute, 0 otherwise. */
    public String value(String path) {
        String value = values.get(path);
        if (value != null) {
            return value;
        }
        return path.endsWith("name") ? "\"\"" : path.endsWith("mute") ? "false" : "0";
    }

    private void send(SocketAddress client, Map<String, String> leaves) {
        if (leaves.isEmpty()) {
            return;
        }
        Map<String, Object> tree = new LinkedHashMap<>();
        for (Map.Entry<String, String> leaf : leaves.entrySet()) {
            Map<String, Object> at = tree;
            String[] parts = leaf.getKey().split("/");
            for (int i = 0; i < parts.length - 1; i++) {
                at = treeAt(at, parts[i]);
            }
            at.put(parts[parts.length - 1], new Json.Raw(leaf.getValue()));
        }
        byte[] bytes = Json.write(tree).getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, client));
        } catch (IOException e) {
            clients.remove(client);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> treeAt(Map<String, Object> tree, String key) {
        return (Map<String, Object>) tree.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
    }

    private static String quote(String text) {
        return Json.write(text);
    }

    /** The JSON that the messages use: objects, arrays, strings, numbers, true, false, null. */
    static final class Json {
        /** Text written as it is. */
        record Raw(String text) {
        }

        final String text;
        int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                at++;
                for (skip(); text.charAt(at) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    at++; // ':'
                    map.put(key, value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                at++;
                for (skip(); text.charAt(at) != ']'; skip()) {
                    list.add(value());
                    skip();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
                at++;
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    if (text.charAt(at) == '\\') {
                        at++;
                    }
                    out.append(text.charAt(at));
                }
                at++;
                return out.toString();
            }
            int start = at;
            while (at < text.length() && ",]} \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            if (word.equals("null")) {
                return null;
            }
            if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            return word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
        }

        void skip() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value instanceof Raw raw) {
                return raw.text();
            }
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<Object>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            }
            if (value instanceof String text) {
                return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            }
            return String.valueOf(value);
        }
    }
}
