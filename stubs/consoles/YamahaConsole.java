package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Yamaha consoles (DM3 14, TF 15, DM7 20, CL 25, QL 26, DM5 29; the app's
 * discovery3.MulticastDeviceDiscovery and its subclasses). It is no console: on 127.0.0.2 it
 * serves the binary protocol (TCP 50368, and UDP 50272, which the app binds on its own side) and
 * the text protocol of the extra setting "sm" (TCP 49280), and keeps every value the app sets in
 * one map.
 * <p>
 * Binary: each message is a four-letter code, a big-endian body length and the body (a bytes
 * attribute holding flags, version, count and the attributes). A request for a tree (a label and
 * no value) gets that tree as an MMSXLIT block: the declarations are built from the map's paths
 * under the label ("Mixing/InCh,0/Fader/Level": groups, a ",N" giving at least N+1 elements), then
 * the values; "Property" also holds Specification/Unit/ProductName and FirmwareVersion. A value set
 * by the app (label, child ids and indexes, value) is kept under its path and the tree goes to the
 * other clients. An EEVT message every second keeps the app's keep-alive fed. The console's
 * parameter tree stands in no file: a path exists once it is typed here (the app can only set
 * paths that a tree it was sent declares).
 * <p>
 * Text: "devinfo productname|version|paramsetver" are answered with the name and firmware,
 * "get KEY" with the map's value under the key as the app sends it ("ADDRESS X Y", or one token
 * that the app builds from hidden strings; 0 when never set), "set KEY VALUE" is kept,
 * answered "OK" and sent to the other clients as "NOTIFY set KEY VALUE TEXT"; an empty
 * line is answered with an empty line (the keep-alive).
 * <p>
 * Records (TCP 50176, the app's deviceclient.DeviceClient, CL 25): SysEx-style frames (0xF0, 0x43,
 * flags, body, 0xF7). On connect it sends its name record (code 0x31: a byte, PRODUCT in 8 ASCII
 * bytes, INDEX, the model's option value); a scene name record (flags 0x20) is answered with
 * itself; a request (flags 0x30) of an element/sub/index record ("148/0/3") or of a scene-library
 * record ("#LibAtrbt/SCENE___/3/403/1/0") is answered (flags 0x10) with the map's value, 0 when
 * never set; a value the app sends (flags 0x10) is kept and goes to the other clients. Numbers
 * travel as five 7-bit groups, text as its bytes.
 * <p>
 * Standard input: "set ADDRESS X Y VALUE" or "set KEY VALUE" (a KEY without '/'; text protocol),
 * "set PATH VALUE" (binary protocol) or
 * "set 148/0/3 VALUE" / "set #LibAtrbt/SCENE___/3/403/1/0 VALUE" (records) sets a value and sends
 * it to the app. Start: {@code java stubs/consoles/YamahaConsole.java PRODUCT FIRMWARE [INDEX]},
 * e.g. {@code DM3 1.10}; in the app, New Mixer > the console > IP 127.0.0.2.
 */
public final class YamahaConsole {

    public static final String HOST = "127.0.0.2";

    public final String product;
    public final String firmware;
    public final ServerSocket mpro;
    public final ServerSocket scp;
    public final DatagramSocket udp;
    public final ServerSocket records;
    public final int index;
    public final Set<OutputStream> recordClients = ConcurrentHashMap.newKeySet();
    /** Every value set: an Integer or a String, by binary path or by text address ("ADDRESS X Y"). */
    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public final Set<OutputStream> mproClients = ConcurrentHashMap.newKeySet();
    public final Set<OutputStream> scpClients = ConcurrentHashMap.newKeySet();
    /** The message code the app asks each tree under ("MMIX" for "Mixing"). */
    public final Map<String, byte[]> codes = new ConcurrentHashMap<>();
    public volatile boolean running = true;
    /** The threads waiting in accept on the TCP ports; stop waits for them. */
    public final List<Thread> acceptors = new ArrayList<>();

    public YamahaConsole(String product, String firmware, int index) throws IOException {
        this.product = product;
        this.firmware = firmware;
        this.index = index;
        records = listen(50176);
        mpro = listen(50368);
        scp = listen(49280);
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(HOST, 50272));
    }

    public static ServerSocket listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(HOST, port));
        return server;
    }

    public static void main(String[] args) throws Exception {
        YamahaConsole console = start(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "", args.length > 2 ? Integer.parseInt(args[2]) : 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    public static YamahaConsole start(String product, String firmware) throws IOException {
        return start(product, firmware, 0);
    }

    public static YamahaConsole start(String product, String firmware, int index) throws IOException {
        YamahaConsole console = new YamahaConsole(product, firmware, index);
        console.acceptors.add(new Thread(console::acceptRecords, "yamaha-records"));
        console.acceptors.add(new Thread(() -> console.accept(console.mpro, true), "yamaha-mpro"));
        console.acceptors.add(new Thread(() -> console.accept(console.scp, false), "yamaha-scp"));
        console.acceptors.forEach(Thread::start);
        new Thread(console::receiveUdp, "yamaha-udp").start();
        new Thread(console::keepAlive, "yamaha-alive").start();
        System.out.println("yamaha stand-in " + product + " " + firmware + " on " + HOST);
        return console;
    }

    /** Handles one typed line: "set ADDRESS X Y VALUE", "set KEY VALUE" or "set PATH VALUE". */
    public void command(String line) {
        List<String> parts = tokens(line);
        if (parts.size() < 3 || !parts.get(0).equals("set")) {
            System.out.println("usage: set ADDRESS X Y VALUE | set KEY VALUE | set PATH VALUE");
            return;
        }
        // a text key: "ADDRESS X Y", or one token without '/' (a key the app builds from hidden strings)
        if (parts.size() >= 5 && numeric(parts.get(2)) && numeric(parts.get(3)) || !parts.get(1).contains("/")) {
            String address = String.join(" ", parts.subList(1, parts.size() - 1));
            Object value = value(parts.get(parts.size() - 1));
            values.put(address, value);
            notifyText(address, value, null);
            System.out.println("console set " + address + " " + value);
            return;
        }
        String path = parts.get(1);
        Object value = value(parts.get(2));
        values.put(path, value);
        if (path.startsWith("#") || path.matches("\\d+/\\d+/\\d+")) {
            for (OutputStream client : recordClients) {
                send(client, frame(0x10, record(path, data(value))), recordClients);
            }
            System.out.println("console set " + path + " " + value);
            return;
        }
        sendTree(path.split("/")[0], null);
        System.out.println("console set " + path + " " + value);
    }

    public static boolean numeric(String text) {
        return text.matches("-?\\d+");
    }

    public static Object value(String text) {
        return numeric(text) ? (Object) Integer.valueOf(text) : text;
    }

    public void accept(ServerSocket server, boolean binary) {
        while (running) {
            try {
                Socket socket = server.accept();
                new Thread(() -> {
                    if (binary) {
                        serveBinary(socket);
                    } else {
                        serveText(socket);
                    }
                }, "yamaha-client").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    // ---- text protocol ----

    public void serveText(Socket socket) {
        try (socket) {
            OutputStream out = socket.getOutputStream();
            scpClients.add(out);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            System.out.println("text client " + socket.getRemoteSocketAddress());
            for (String line; (line = in.readLine()) != null; ) {
                handleText(line, out);
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            System.out.println("text client gone");
        }
    }

    public void handleText(String line, OutputStream out) {
        List<String> parts = tokens(line);
        if (parts.isEmpty()) {
            sendText(out, "");
            return;
        }
        System.out.println("text " + line);
        String command = parts.get(0);
        if (command.equals("devinfo") && parts.size() > 1) {
            String name = parts.get(1);
            sendText(out, "OK devinfo " + name + " " + quote(name.equals("productname") ? product : firmware));
        } else if (command.equals("get") && parts.size() >= 2) {
            // the key as the app sends it: one token (a hidden string) or "ADDRESS X Y"
            String address = String.join(" ", parts.subList(1, parts.size()));
            sendText(out, "OK get " + address + " " + quote(values.getOrDefault(address, 0)));
        } else if (command.equals("set") && parts.size() >= 3) {
            String address = String.join(" ", parts.subList(1, parts.size() - 1));
            Object value = value(parts.get(parts.size() - 1));
            values.put(address, value);
            sendText(out, "OK set " + address + " " + quote(value));
            notifyText(address, value, out);
        } else {
            sendText(out, "OK " + line);
        }
    }

    /** Sends "NOTIFY set ADDRESS X Y VALUE TEXT" to every text client but the sender. */
    public void notifyText(String address, Object value, OutputStream sender) {
        for (OutputStream client : scpClients) {
            if (client != sender) {
                sendText(client, "NOTIFY set " + address + " " + quote(value) + " " + quote(String.valueOf(value)));
            }
        }
    }

    public static String quote(Object value) {
        return value instanceof String ? "\"" + ((String) value).replace("\"", "\\\"") + "\"" : String.valueOf(value);
    }

    /** Splits a line at spaces; a quoted token may hold spaces and escaped quotes. */
    public static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        boolean quoted = false;
        boolean started = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && quoted && i + 1 < line.length()) {
                token.append(line.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                started = true;
            } else if (c == ' ' && !quoted) {
                if (started || token.length() > 0) {
                    tokens.add(token.toString());
                }
                token.setLength(0);
                started = false;
            } else {
                token.append(c);
            }
        }
        if (started || token.length() > 0) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    public void sendText(OutputStream out, String line) {
        send(out, (line + "\n").getBytes(StandardCharsets.UTF_8), scpClients);
    }

    // ---- binary protocol ----

    public void serveBinary(Socket socket) {
        try (socket) {
            OutputStream out = socket.getOutputStream();
            mproClients.add(out);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            System.out.println("client " + socket.getRemoteSocketAddress());
            while (true) {
                byte[] code = new byte[4];
                in.readFully(code);
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                handleBinary(code, body, out);
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            System.out.println("client gone");
        }
    }

    /** Reads the attributes of a message body: Integer arrays, Strings and byte arrays. */
    public static List<Object> attributes(byte[] body) {
        ByteBuffer outer = ByteBuffer.wrap(body);
        List<Object> list = new ArrayList<>();
        if (outer.remaining() < 5 || outer.get() != 0x11) {
            return list;
        }
        ByteBuffer data = ByteBuffer.wrap(body, 5, outer.getInt());
        data.getShort();
        data.get();
        int count = data.get() & 0xff;
        for (int i = 0; i < count && data.hasRemaining(); i++) {
            int type = data.get() & 0xff;
            int kind = type >> 4;
            int width = type & 0xf;
            if (kind == 0) {
                int size = width == 0 ? data.get() & 0xff : width;
                byte[] raw = new byte[size];
                data.get(raw);
                list.add(raw);
            } else if (type == 0x10) {
                list.add(new byte[]{data.get()});
            } else {
                int length = data.getInt();
                if (kind == 3 || width == 1) {
                    byte[] bytes = new byte[length];
                    data.get(bytes);
                    list.add(kind == 3 ? new String(bytes, StandardCharsets.US_ASCII).replace("\0", "") : bytes);
                } else {
                    int[] numbers = new int[length];
                    for (int n = 0; n < length; n++) {
                        // the app writes Int16 little-endian, Uint16 big-endian
                        numbers[n] = width == 4 ? data.getInt() : kind == 2
                                ? Short.reverseBytes(data.getShort()) : data.getShort() & 0xffff;
                    }
                    list.add(numbers);
                }
            }
        }
        return list;
    }

    public void handleBinary(byte[] code, byte[] body, OutputStream out) {
        String type = new String(code, StandardCharsets.US_ASCII);
        if (type.equals("EEVT")) {
            return;
        }
        List<Object> attributes = attributes(body);
        String label = null;
        List<int[]> arrays = new ArrayList<>();
        for (Object attribute : attributes) {
            if (attribute instanceof String && label == null) {
                label = (String) attribute;
            } else if (attribute instanceof int[] && arrays.size() < 3) {
                arrays.add((int[]) attribute);
            }
        }
        if (label == null) {
            System.out.println("message " + type.trim());
            return;
        }
        // a set: u16 count, u32 ids, u32 indexes, u32 160, then the value
        if (attributes.size() >= 8) {
            int[] ids = (int[]) attributes.get(4);
            int[] indexes = (int[]) attributes.get(5);
            Object last = attributes.get(attributes.size() - 1);
            Object value = last instanceof String ? last : last instanceof int[] && ((int[]) last).length > 0 ? ((int[]) last)[0] : 0;
            String path = tree(label).path(ids, indexes);
            if (path == null) {
                System.out.println("app set to no path " + label);
                return;
            }
            values.put(path, value);
            System.out.println("app set " + path + " " + value);
            sendTree(label, out);
            return;
        }
        System.out.println("tree " + label);
        codes.put(label, code);
        send(out, treeMessage(code, label), mproClients);
    }

    /** Sends the whole tree of the label to every binary client but the sender. */
    public void sendTree(String label, OutputStream sender) {
        byte[] code = codes.getOrDefault(label, "MPRO".getBytes(StandardCharsets.US_ASCII));
        for (OutputStream client : mproClients) {
            if (client != sender) {
                send(client, treeMessage(code, label), mproClients);
            }
        }
    }

    /** A declaration node: a group (children) or a field (a value type); count is its elements. */
    public static final class Node {
        public final String name;
        public int count = 1;
        public final Map<String, Node> children = new LinkedHashMap<>();
        public boolean text;
        public boolean field;

        public Node(String name) {
            this.name = name;
        }

        /** Size of one element's values. */
        public int size() {
            if (field) {
                return text ? 32 : 4;
            }
            int size = 0;
            for (Node child : children.values()) {
                size += child.size() * child.count;
            }
            return size;
        }

        public void declare(ByteBuffer out, int offset) {
            if (field) {
                out.put("PR ".getBytes(StandardCharsets.US_ASCII));
                out.put((byte) (text ? 0 : 1)).putShort((short) size()).putShort((short) count);
                out.put(fixed(name, 24));
                return;
            }
            out.put("COL".getBytes(StandardCharsets.US_ASCII)).put((byte) 0x30).put(fixed(name, 24));
            int fields = 0;
            int groups = 0;
            for (Node child : children.values()) {
                if (child.field) {
                    fields += child.size() * child.count;
                } else {
                    groups += child.size() * child.count;
                }
            }
            out.putInt(fields).putInt(groups).putInt(offset).putInt(size()).putInt(count);
            int at = fields;
            for (Node child : children.values()) {
                if (!child.field) {
                    child.declare(out, at);
                    at += child.size() * child.count;
                } else {
                    child.declare(out, 0);
                }
            }
        }

        /** The values of one element, fields first, then each group's elements, as the app reads them. */
        public void write(ByteBuffer out, String prefix, Map<String, Object> values) {
            for (Node child : children.values()) {
                if (child.field) {
                    for (int i = 0; i < child.count; i++) {
                        Object value = values.get(prefix + child.name + (child.count > 1 ? "," + i : ""));
                        if (child.text) {
                            out.put(fixed(value == null ? "" : String.valueOf(value), 32));
                        } else {
                            out.putInt(value instanceof Integer ? (Integer) value : 0);
                        }
                    }
                }
            }
            for (Node child : children.values()) {
                if (!child.field) {
                    for (int i = 0; i < child.count; i++) {
                        child.write(out, prefix + child.name + (child.count > 1 ? "," + i : "") + "/", values);
                    }
                }
            }
        }

        /** The path of the node that the app's child ids and element indexes address. */
        public String path(int[] ids, int[] indexes) {
            StringBuilder path = new StringBuilder(name);
            Node node = this;
            for (int depth = 0; depth < ids.length; depth++) {
                if (ids[depth] < 0 || ids[depth] >= node.children.size()) {
                    return null;
                }
                node = new ArrayList<>(node.children.values()).get(ids[depth]);
                path.append('/').append(node.name);
                if (node.count > 1) {
                    path.append(',').append(depth < indexes.length ? indexes[depth] : 0);
                }
            }
            return path.toString();
        }
    }

    public static byte[] fixed(String text, int length) {
        byte[] bytes = new byte[length];
        byte[] source = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(source, 0, bytes, 0, Math.min(length - 1, source.length));
        return bytes;
    }

    /** The declaration tree of a label, from the map's paths under it. */
    public Node tree(String label) {
        Map<String, Object> known = new java.util.TreeMap<>(withProperty());
        Node root = new Node(label);
        for (Map.Entry<String, Object> entry : known.entrySet()) {
            String[] parts = entry.getKey().split("/");
            if (parts.length < 2 || !parts[0].equals(label)) {
                continue;
            }
            Node node = root;
            for (int i = 1; i < parts.length; i++) {
                String[] name = parts[i].split(",", 2);
                Node child = node.children.computeIfAbsent(name[0], Node::new);
                if (name.length > 1 && numeric(name[1])) {
                    // the app names an element ",N" only where a node has more than one
                    child.count = Math.max(child.count, Math.max(2, Integer.parseInt(name[1]) + 1));
                }
                if (i == parts.length - 1 && child.children.isEmpty()) {
                    child.field = true;
                    child.text = entry.getValue() instanceof String;
                }
                node = child;
            }
        }
        return root;
    }

    /** A reply message: the label, empty ids and indexes, and the MMSXLIT block of the tree. */
    public byte[] treeMessage(byte[] code, String label) {
        Node root = tree(label);
        ByteBuffer declarations = ByteBuffer.allocate(1 << 20).order(ByteOrder.LITTLE_ENDIAN);
        root.declare(declarations, 0);
        int length = declarations.position();
        root.write(declarations, label + "/", withProperty());
        ByteBuffer block = ByteBuffer.allocate(88 + declarations.position()).order(ByteOrder.LITTLE_ENDIAN);
        block.put(fixed("MMSXLIT", 8)).put(fixed(label, 24)).put(new byte[12 + 36]).putInt(length).putInt(0);
        block.put(declarations.array(), 0, declarations.position());
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        props.writeBytes(new byte[]{0x01, 0x10, 0x01, 4});
        props.writeBytes(sized(0x31, (label + "\0").getBytes(StandardCharsets.US_ASCII)));
        props.writeBytes(sized(0x14, new byte[0]));
        props.writeBytes(sized(0x14, new byte[0]));
        props.writeBytes(sized(0x11, block.array()));
        byte[] body = sized(0x11, props.toByteArray());
        return ByteBuffer.allocate(8 + body.length).put(code).putInt(body.length).put(body).array();
    }

    /** The map's values and the product name and firmware under "Property". */
    public Map<String, Object> withProperty() {
        Map<String, Object> all = new java.util.HashMap<>(values);
        all.put("Property/Specification/Unit/ProductName", product);
        all.put("Property/Specification/Unit/FirmwareVersion", firmware);
        return all;
    }

    /** A sized attribute: its type byte (kind and item width), a big-endian item count and the items. */
    public static byte[] sized(int type, byte[] items) {
        return ByteBuffer.allocate(5 + items.length).put((byte) type).putInt(items.length / (type & 0xf)).put(items).array();
    }

    /** An EEVT message, as the app's keep-alive is. */
    public static byte[] event(String name) {
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        props.writeBytes(new byte[]{0x03, 0x01, 0x01, 4});
        props.writeBytes(sized(0x14, new byte[4]));
        props.writeBytes(sized(0x14, new byte[4]));
        props.writeBytes(sized(0x31, (name + "\0").getBytes(StandardCharsets.US_ASCII)));
        props.writeBytes(sized(0x31, new byte[1]));
        byte[] body = sized(0x11, props.toByteArray());
        return ByteBuffer.allocate(8 + body.length).put("EEVT".getBytes(StandardCharsets.US_ASCII)).putInt(body.length).put(body).array();
    }

    public void send(OutputStream out, byte[] bytes, Set<OutputStream> clients) {
        try {
            synchronized (out) {
                out.write(bytes);
                out.flush();
            }
        } catch (IOException gone) {
            clients.remove(out);
        }
    }

    /** Prints the UDP datagrams that arrive; meters are not sent. */
    public void receiveUdp() {
        byte[] buffer = new byte[2000];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
                System.out.println("udp " + packet.getLength() + " bytes from " + packet.getSocketAddress());
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Sends an EEVT message to every binary client each second (the app drops the link after 5 s without). */
    public void keepAlive() {
        while (running) {
            for (OutputStream client : mproClients) {
                send(client, event("KeepAlive"), mproClients);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException stopped) {
                return;
            }
        }
    }

    // ---- records ----

    public void acceptRecords() {
        while (running) {
            try {
                Socket socket = records.accept();
                new Thread(() -> serveRecords(socket), "yamaha-client").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    public void serveRecords(Socket socket) {
        try (socket) {
            OutputStream out = socket.getOutputStream();
            recordClients.add(out);
            System.out.println("record client " + socket.getRemoteSocketAddress());
            ByteArrayOutputStream name = new ByteArrayOutputStream();
            name.write(new byte[]{0x3E, 0x19, 0x31, 0});
            name.write(eight(product), 0, 8);
            name.write(index);
            send(out, frame(0x10, name.toByteArray()), recordClients);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            for (int b; (b = socket.getInputStream().read()) != -1; ) {
                if (b == 0xF0) {
                    frame.reset();
                }
                frame.write(b);
                if (b == 0xF7) {
                    handleRecord(frame.toByteArray(), out);
                }
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            System.out.println("record client gone");
        }
    }

    /** One frame: 0xF0, maker, flags, body, 0xF7. */
    public void handleRecord(byte[] frame, OutputStream out) {
        int flags = frame[2] & 0xF0;
        byte[] body = java.util.Arrays.copyOfRange(frame, 3, frame.length - 1);
        if (flags == 0x20) {
            System.out.println("records name " + new String(body, 2, 8, StandardCharsets.US_ASCII));
            send(out, frame(0x20, body), recordClients);
            return;
        }
        String key;
        int head;
        if (body[2] == 1) {
            key = uint14(body, 3) + "/" + uint14(body, 5) + "/" + uint14(body, 7);
            head = 9;
        } else if (body[2] == 0 && body.length >= 27) {
            key = "#" + new String(body, 3, 8, StandardCharsets.US_ASCII) + "/" + new String(body, 11, 8, StandardCharsets.US_ASCII)
                    + "/" + uint14(body, 19) + "/" + uint14(body, 21) + "/" + uint14(body, 23) + "/" + uint14(body, 25);
            head = 27;
        } else {
            System.out.println("records: frame of code " + body[2] + " not handled");
            return;
        }
        if (flags == 0x30) {
            send(out, frame(0x10, record(key, data(values.getOrDefault(key, 0)))), recordClients);
            return;
        }
        byte[] data = java.util.Arrays.copyOfRange(body, head, body.length);
        Object value = data.length == 5 ? (Object) ((data[0] & 127) << 28 | (data[1] & 127) << 21 | (data[2] & 127) << 14
                | (data[3] & 127) << 7 | data[4] & 127) : new String(data, StandardCharsets.UTF_8);
        values.put(key, value);
        System.out.println("app set " + key + " " + value);
        for (OutputStream client : recordClients) {
            if (client != out) {
                send(client, frame(0x10, body), recordClients);
            }
        }
    }

    /** Eight ASCII bytes, padded with zeros. */
    public static byte[] eight(String text) {
        return java.util.Arrays.copyOf(text.getBytes(StandardCharsets.US_ASCII), 8);
    }

    public static int uint14(byte[] bytes, int offset) {
        return (bytes[offset] & 127) << 7 | bytes[offset + 1] & 127;
    }

    /** The body of a value record of the key, with the value's bytes. */
    public static byte[] record(String key, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] parts = key.split("/");
        body.write(0x3E);
        body.write(0x19);
        int first = 0;
        if (key.startsWith("#")) {
            body.write(0);
            body.write(eight(parts[0].substring(1)), 0, 8);
            body.write(eight(parts[1]), 0, 8);
            first = 2;
        } else {
            body.write(1);
        }
        for (int i = first; i < parts.length; i++) {
            int number = Integer.parseInt(parts[i]);
            body.write(number >> 7 & 127);
            body.write(number & 127);
        }
        body.write(data, 0, data.length);
        return body.toByteArray();
    }

    /** A number as five 7-bit groups, high first; text as its bytes. */
    public static byte[] data(Object value) {
        if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        }
        int number = (Integer) value;
        return new byte[]{(byte) (number >> 28 & 127), (byte) (number >> 21 & 127), (byte) (number >> 14 & 127),
                (byte) (number >> 7 & 127), (byte) (number & 127)};
    }

    public static byte[] frame(int flags, byte[] body) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xF0);
        frame.write(0x43);
        frame.write(flags);
        frame.write(body, 0, body.length);
        frame.write(0xF7);
        return frame.toByteArray();
    }

    public void stop() {
        running = false;
        for (java.io.Closeable closeable : new java.io.Closeable[]{mpro, scp, udp, records}) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        for (Set<OutputStream> clients : List.of(mproClients, scpClients, recordClients)) {
            for (OutputStream client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
        // A server socket closed while a thread waits in its accept stays bound until that thread
        // wakes, so a stand-in started right after this would find the ports in use.
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(10000);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
