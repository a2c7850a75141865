package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a TASCAM Sonicview console on its Ember+ port (console 23, the app's
 * blob.ember.EmberDiscovery with console6.MeterClient). It is no console: it plays the provider's
 * side of the wire so the app's connect, sync and parameter jobs run.
 * <p>
 * Frames: 0xFE, header (slot, message type, command, version; for command 0 also flags, DTD and
 * the application bytes), payload, CRC-16 (inverted, low byte first), 0xFF; bytes from 0xF8 are
 * sent as 0xFD and the byte with bit 5 flipped. Command 1 (keep-alive) is answered with command 2.
 * Command 0 carries a BER Glow tree: a GetDirectory command at the root lists the top-level nodes,
 * a GetDirectory on a qualified node lists its children (qualified nodes, and qualified parameters
 * with their values), and a qualified parameter with a value sets that value, which is kept in
 * the map under its path ("a/b/c") and sent on to the other clients.
 * <p>
 * The tree is the map's paths: the identity the app reads (product and version, from the command
 * line), the meter settings it reads (zero, empty) and every path given in a file of "PATH VALUE" lines (the console's parameters; a value
 * true/false is a boolean, a whole number an integer, anything else text). As an Ember+ provider notifies
 * a consumer of the parameters below each node it has asked for, the stand-in sends those again
 * with each answer one level below the top: the app's session sync asks no node that its first
 * sync (the probe) asked, and parameters at the root (a path without a slash) have no node. A line "set PATH VALUE" on standard input sets a value
 * "on the console". No meters are sent.
 * <p>
 * Start: {@code java stubs/consoles/EmberConsole.java [port] [paths file] [product] [version]}
 * (default 9000, no file, "Sonicview 16", "02.5"); it listens once the file is read.
 */
public final class EmberConsole {

    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public final Map<OutputStream, List<int[]>> subscriptions = new ConcurrentHashMap<>();
    public final ServerSocket server;
    public Thread accept;
    public final int port;
    public final Node root = new Node(null, 0);
    public volatile boolean running = true;

    /** One element of the tree: its name, its number among its siblings, its children by name. */
    public static final class Node {
        public final String name;
        public final int number;
        public final Map<String, Node> children = new LinkedHashMap<>();

        public Node(String name, int number) {
            this.name = name;
            this.number = number;
        }
    }

    public EmberConsole(int port, String product, String version) throws IOException {
        put("sonicview/identity/product", product);
        put("sonicview/identity/version", version);
        // the meter settings the app's client reads while it connects
        put("sonicview/meter_application/setting/sv_meter_udp_port", 0L);
        put("sonicview/meter_application/setting/sv_meter_interval", 0L);
        put("sonicview/meter_application/setting/sv_meter_ip_connect", "");
        server = new ServerSocket();
        server.setReuseAddress(true);
        this.port = port;
    }

    /** Listens once the tree is whole, so that a Connect made early sees all of it. */
    public EmberConsole listen() throws IOException {
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        accept = new Thread(this::acceptClients, "ember-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("Ember+ stand-in on 127.0.0.1:" + port + " as " + values.get("sonicview/identity/product") + " "
                + values.get("sonicview/identity/version") + ", " + values.size() + " paths");
        return this;
    }

    public static void main(String[] args) throws IOException {
        EmberConsole console = new EmberConsole(args.length > 0 ? Integer.parseInt(args[0]) : 9000,
                args.length > 2 ? args[2] : "Sonicview 16", args.length > 3 ? args[3] : "02.5");
        if (args.length > 1) {
            for (String line : Files.readAllLines(Paths.get(args[1]))) {
                console.command("set " + line);
            }
        }
        console.listen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    /** "set PATH VALUE": keeps the value and sends it to every client. */
    public void command(String line) {
        String[] parts = line.trim().split(" ", 3);
        if (parts.length < 2 || !parts[0].equals("set")) {
            return;
        }
        String text = parts.length > 2 ? parts[2] : "";
        Object value = text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text)
                : text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text;
        put(parts[1], value);
        System.out.println("set " + parts[1] + " = " + value);
        broadcast(parts[1], null);
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        // the port is free only once the accept call has returned, so that a console started again
        // on it at once can bind it
        try {
            accept.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (OutputStream out : clients) {
            out.close();
        }
    }

    /** Keeps the value and adds its path to the tree. */
    public synchronized void put(String path, Object value) {
        values.put(path, value);
        Node node = root;
        for (String name : path.split("/")) {
            Node parent = node;
            node = parent.children.computeIfAbsent(name, n -> new Node(n, parent.children.size() + 1));
        }
    }

    private void acceptClients() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread reader = new Thread(() -> serve(socket), "ember-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream client = null;
        try (InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            clients.add(client = out);
            subscriptions.put(out, new CopyOnWriteArrayList<>());
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            boolean escape = false;
            for (int b; (b = in.read()) >= 0; ) {
                if (b == 0xFE) {
                    frame.reset();
                } else if (b == 0xFF) {
                    handle(frame.toByteArray(), out);
                    frame.reset();
                } else if (b == 0xFD) {
                    escape = true;
                } else {
                    frame.write(escape ? b ^ 0x20 : b);
                    escape = false;
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(client);
            if (client != null) {
                subscriptions.remove(client);
            }
        }
    }

    /** One unescaped frame: header, payload, two checksum bytes. */
    private void handle(byte[] frame, OutputStream out) throws IOException {
        if (frame.length < 6) {
            return;
        }
        int command = frame[2];
        if (command == 1) {
            System.out.println("keep-alive");
            send(out, 2, new byte[0]);
            return;
        }
        if (command != 0 || frame.length < 9) {
            return;
        }
        int start = 7 + (frame[6] & 0xFF);
        Ber request = Ber.read(frame, start, frame.length - 2)[0];
        // Root [APPLICATION 0] > RootElementCollection [APPLICATION 11] > [0] element
        for (Ber wrapper : request.children.get(0).children) {
            Ber element = wrapper.children.get(0);
            if (element.tag == 0x62) {
                System.out.println("directory of the root");
                sendAll(out, directory(new int[0]));
                subscriptions.get(out).add(new int[0]);
            } else if (element.tag == 0x6A || element.tag == 0x69) {
                int[] path = element.field(0).children.get(0).oid();
                String key = pathOf(path);
                Ber contents = element.field(1);
                if (element.tag == 0x6A || contents == null) {
                    System.out.println("directory of " + key);
                    sendAll(out, directory(path));
                    if (path.length == 2) {
                        // the client's subscriptions: the parameters of each node it asked for
                        List<Ber> leaves = new ArrayList<>();
                        for (int[] asked : subscriptions.get(out)) {
                            for (Ber item : directory(asked)) {
                                if (item.tag == 0x69) {
                                    leaves.add(item);
                                }
                            }
                        }
                        sendAll(out, leaves);
                    }
                    subscriptions.get(out).add(path);
                } else if (key != null && contents.children.get(0).field(2) != null) {
                    Object value = contents.children.get(0).field(2).children.get(0).value();
                    put(key, value);
                    System.out.println("app set " + key + " = " + value);
                    broadcast(key, out);
                }
            }
        }
    }

    /** The qualified children of the node at this path. */
    private synchronized List<Ber> directory(int[] path) {
        List<Ber> items = new ArrayList<>();
        Node node = nodeAt(path);
        String key = pathOf(path);
        if (node == null) {
            return items;
        }
        for (Node child : node.children.values()) {
            int[] childPath = java.util.Arrays.copyOf(path, path.length + 1);
            childPath[path.length] = child.number;
            items.add(child.children.isEmpty() ? parameter(childPath, key.isEmpty() ? child.name : key + "/" + child.name)
                    : Ber.of(0x6A, Ber.of(0xA0, Ber.oid(childPath)),
                            Ber.of(0xA1, Ber.of(0x31, Ber.of(0xA0, Ber.text(child.name))))));
        }
        return items;
    }

    /** A qualified parameter with its identifier and, when it has one, its value. */
    private Ber parameter(int[] path, String key) {
        String name = key.substring(key.lastIndexOf('/') + 1);
        Ber contents = Ber.of(0x31, Ber.of(0xA0, Ber.text(name)));
        Object value = values.get(key);
        if (value != null) {
            contents.children.add(Ber.of(0xA2, Ber.value(value)));
        }
        return Ber.of(0x69, Ber.of(0xA0, Ber.oid(path)), Ber.of(0xA1, contents));
    }

    private void broadcast(String key, OutputStream except) {
        int[] path = numbersOf(key);
        if (path == null) {
            return;
        }
        List<Ber> items = new ArrayList<>();
        items.add(parameter(path, key));
        byte[] payload = rootOf(items);
        for (OutputStream client : clients) {
            if (client != except) {
                try {
                    send(client, 0, payload);
                } catch (IOException e) {
                    clients.remove(client);
            if (client != null) {
                subscriptions.remove(client);
            }
                }
            }
        }
    }

    private synchronized Node nodeAt(int[] path) {
        Node node = root;
        for (int number : path) {
            Node next = null;
            for (Node child : node.children.values()) {
                if (child.number == number) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            node = next;
        }
        return node;
    }

    private synchronized String pathOf(int[] path) {
        StringBuilder key = new StringBuilder();
        Node node = root;
        for (int number : path) {
            Node next = null;
            for (Node child : node.children.values()) {
                if (child.number == number) {
                    next = child;
                }
            }
            if (next == null) {
                return null;
            }
            key.append(key.length() == 0 ? "" : "/").append(next.name);
            node = next;
        }
        return key.toString();
    }

    private synchronized int[] numbersOf(String key) {
        String[] names = key.split("/");
        int[] path = new int[names.length];
        Node node = root;
        for (int i = 0; i < names.length; i++) {
            node = node.children.get(names[i]);
            if (node == null) {
                return null;
            }
            path[i] = node.number;
        }
        return path;
    }

    /** Sends the items in messages of about 900 bytes at most, each one frame (the app reads up to 8 KiB a frame). */
    private static void sendAll(OutputStream out, List<Ber> items) throws IOException {
        List<Ber> message = new ArrayList<>();
        int size = 0;
        for (Ber item : items) {
            int length = item.encode().length;
            if (!message.isEmpty() && size + length > 900) {
                send(out, 0, rootOf(message));
                message.clear();
                size = 0;
            }
            message.add(item);
            size += length;
        }
        if (!message.isEmpty()) {
            send(out, 0, rootOf(message));
        }
    }

    private static byte[] rootOf(List<Ber> items) {
        Ber collection = Ber.of(0x6B);
        for (Ber item : items) {
            collection.children.add(Ber.of(0xA0, item));
        }
        return Ber.of(0x60, collection).encode();
    }

    /** Sends one frame of this command; command 0 gets flags 0xC0, DTD 1 and two application bytes. */
    private static synchronized void send(OutputStream out, int command, byte[] payload) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[] {0, 14, (byte) command, 1});
        if (command == 0) {
            body.write(new byte[] {(byte) 0xC0, 1, 2, 5, 2});
        }
        body.write(payload);
        int crc = 0xFFFF;
        for (byte b : body.toByteArray()) {
            crc ^= b & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        crc = ~crc & 0xFFFF;
        body.write(crc & 0xFF);
        body.write(crc >> 8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFE);
        for (byte b : body.toByteArray()) {
            if ((b & 0xFF) >= 0xF8) {
                frame.write(0xFD);
                frame.write(b ^ 0x20);
            } else {
                frame.write(b);
            }
        }
        frame.write(0xFF);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** A BER element: its one-byte tag and either its children (constructed) or its bytes. */
    public static final class Ber {
        public final int tag;
        public final List<Ber> children = new ArrayList<>();
        public byte[] bytes = new byte[0];

        public Ber(int tag) {
            this.tag = tag;
        }

        public static Ber of(int tag, Ber... children) {
            Ber ber = new Ber(tag);
            ber.children.addAll(List.of(children));
            return ber;
        }

        public static Ber integer(long value) {
            Ber ber = new Ber(0x02);
            ber.bytes = BigInteger.valueOf(value).toByteArray();
            return ber;
        }

        public static Ber text(String value) {
            Ber ber = new Ber(0x0C);
            ber.bytes = value.getBytes(StandardCharsets.UTF_8);
            return ber;
        }

        public static Ber value(Object value) {
            if (value instanceof Boolean) {
                Ber ber = new Ber(0x01);
                ber.bytes = new byte[] {(byte) ((Boolean) value ? 0xFF : 0)};
                return ber;
            }
            return value instanceof Number ? integer(((Number) value).longValue()) : text(String.valueOf(value));
        }

        /** A RELATIVE-OID: each number in base 128, high bit set on all but its last byte. */
        public static Ber oid(int[] path) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int number : path) {
                for (int shift = 28; shift > 0; shift -= 7) {
                    if (number >>> shift != 0) {
                        out.write(0x80 | (number >>> shift) & 0x7F);
                    }
                }
                out.write(number & 0x7F);
            }
            Ber ber = new Ber(0x0D);
            ber.bytes = out.toByteArray();
            return ber;
        }

        public int[] oid() {
            List<Integer> numbers = new ArrayList<>();
            int number = 0;
            for (byte b : bytes) {
                number = number << 7 | b & 0x7F;
                if ((b & 0x80) == 0) {
                    numbers.add(number);
                    number = 0;
                }
            }
            return numbers.stream().mapToInt(Integer::intValue).toArray();
        }

        public Object value() {
            switch (tag) {
                case 0x01: return bytes.length > 0 && bytes[0] != 0;
                case 0x02: return new BigInteger(bytes).longValue();
                case 0x0C: return new String(bytes, StandardCharsets.UTF_8);
                default: return null;
            }
        }

        /** The child with context tag [n], or null. */
        public Ber field(int n) {
            for (Ber child : children) {
                if (child.tag == (0xA0 | n)) {
                    return child;
                }
            }
            return null;
        }

        public byte[] encode() {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if ((tag & 0x20) != 0) {
                for (Ber child : children) {
                    content.writeBytes(child.encode());
                }
            } else {
                content.writeBytes(bytes);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(tag);
            int length = content.size();
            if (length < 128) {
                out.write(length);
            } else {
                byte[] size = BigInteger.valueOf(length).toByteArray();
                out.write(0x80 | size.length);
                out.writeBytes(size);
            }
            out.writeBytes(content.toByteArray());
            return out.toByteArray();
        }

        /** Reads the elements between from and to (definite and indefinite lengths). */
        public static Ber[] read(byte[] data, int from, int to) {
            List<Ber> elements = new ArrayList<>();
            int[] position = {from};
            while (position[0] < to) {
                Ber element = readOne(data, position, to);
                if (element == null) {
                    break;
                }
                elements.add(element);
            }
            return elements.toArray(new Ber[0]);
        }

        private static Ber readOne(byte[] data, int[] position, int to) {
            int tag = data[position[0]++] & 0xFF;
            int length = data[position[0]++] & 0xFF;
            if (tag == 0 && length == 0) {
                return null;
            }
            boolean indefinite = length == 0x80;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = length << 8 | data[position[0]++] & 0xFF;
                }
            }
            Ber ber = new Ber(tag);
            if ((tag & 0x20) != 0) {
                int end = indefinite ? to : position[0] + length;
                while (position[0] < end) {
                    Ber child = readOne(data, position, end);
                    if (child == null) {
                        break;
                    }
                    ber.children.add(child);
                }
            } else {
                ber.bytes = java.util.Arrays.copyOfRange(data, position[0], position[0] + length);
                position[0] += length;
            }
            return ber;
        }
    }
}
