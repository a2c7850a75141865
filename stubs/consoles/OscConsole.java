package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the consoles that speak OSC over UDP: X32/M32 (console 0, family "x32"), XAir
 * (family "xair") and DiGiCo SD/Quantum (consoles 21 and 31, family "digico"), and for the
 * personal monitor (console 27, family "monitor": OSC over TCP 127.0.0.1:8000, each message after
 * a 4-byte length), which shares the OSC core. It is no console:
 * it keeps every value the app sets in a map keyed by OSC address, answers a read (an address
 * with no arguments) from that map, an address never set with 0 (an empty string for a name),
 * and sends each change to the other clients that subscribed. A line "set ADDRESS VALUE" on
 * standard input changes a value as the console would and sends it to every client.
 * <p>
 * Start: {@code java stubs/consoles/OscConsole.java FAMILY [MODEL] [FIRMWARE]}. x32 and xair
 * listen on 127.0.0.2 (the app binds its own side to the console's port), x32 on UDP 10023 and
 * xair on 10024; digico listens on 127.0.0.1:8000 and answers to the sender's address at 9000.
 * The identity replies (/info, /xinfo, /Console/Name) carry the model and firmware given on the
 * command line and the name the app set, or empty.
 */
public final class OscConsole implements Runnable {

    /** The channel counts a DiGiCo "/Console/Channels/?" read answers (as the app's handshake reads them). */
    public static final String[] COUNTS = {"/Console/Input_Channels", "/Console/Aux_Outputs", "/Console/Group_Outputs",
            "/Console/Control_Groups", "/Console/Matrix_Inputs", "/Console/Matrix_Outputs", "/Console/Talkback_Outputs"};

    public final String family;
    public final String model;
    public final String firmware;
    public final DatagramSocket socket;
    /** X32/XAir: hears the app's Search, broadcast to the console's port (null for DiGiCo). */
    public final DatagramSocket search;
    /** Every value set, keyed by OSC address; each entry holds the message's arguments. */
    public final Map<String, Object[]> values = new ConcurrentHashMap<>();
    public final Set<SocketAddress> clients = ConcurrentHashMap.newKeySet();
    public final int replyPort;
    /** Personal monitor: each app connection's stream, keyed by its address. */
    public final Map<SocketAddress, java.io.OutputStream> streams = new ConcurrentHashMap<>();
    public java.net.ServerSocket server;
    public volatile boolean running = true;
    /**
     * Set by "stop", cleared by "start": the stand-in keeps its port but hears nothing, as a
     * console switched off. (Once this process exits, the app hears its own packets to the
     * console's port on loopback, so only this shows its reconnect screen.)
     */
    public volatile boolean silent;

    public OscConsole(String family, String model, String firmware) throws java.io.IOException {
        this.family = family;
        this.model = model;
        this.firmware = firmware;
        boolean digico = family.equals("digico");
        replyPort = digico ? 9000 : -1;
        // the app binds the console's port on every address with reuse, so this side reuses too
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(family.equals("monitor") ? null : new InetSocketAddress(digico ? "127.0.0.1" : "127.0.0.2", digico ? 8000 : family.equals("xair") ? 10024 : 10023));
        if (family.equals("monitor")) {
            // TCP 8000, each message a 4-byte big-endian length and an OSC message
            server = new java.net.ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", 8000));
            search = null;
        } else if (digico) {
            search = null;
        } else {
            // bound to the broadcast address, it hears only broadcasts (they loop back locally)
            search = new DatagramSocket(null);
            search.setReuseAddress(true);
            search.bind(new InetSocketAddress("255.255.255.255", socket.getLocalPort()));
        }
    }

    public static void main(String[] args) throws Exception {
        OscConsole console = start(args.length > 0 ? args[0] : "x32", args.length > 1 ? args[1] : "", args.length > 2 ? args[2] : "");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    /** Opens the family's socket and answers on a thread of its own. */
    public static OscConsole start(String family, String model, String firmware) throws java.io.IOException {
        OscConsole console = new OscConsole(family, model, firmware);
        new Thread(console, "osc-console").start();
        if (console.server != null) {
            new Thread(console::accept, "monitor-accept").start();
        }
        if (console.search != null) {
            new Thread(() -> console.receive(console.search), "osc-search").start();
        }
        System.out.println(family + " stand-in on " + console.socket.getLocalSocketAddress());
        return console;
    }

    /** Handles one typed line: "set ADDRESS VALUE" (an integer, a decimal number or text), "stop" or "start". */
    public void command(String line) {
        String[] parts = line.trim().split(" ", 3);
        if (parts[0].equals("stop") || parts[0].equals("start")) {
            silent = parts[0].equals("stop");
            System.out.println(silent ? "console off" : "console on");
            return;
        }
        if (parts.length < 3 || !parts[0].equals("set")) {
            System.out.println("usage: set ADDRESS VALUE | stop | start");
            return;
        }
        Object value;
        try {
            value = Integer.valueOf(parts[2]);
        } catch (NumberFormatException notInt) {
            try {
                value = Float.valueOf(parts[2]);
            } catch (NumberFormatException notFloat) {
                value = parts[2];
            }
        }
        values.put(parts[1], new Object[]{value});
        byte[] packet = encode(parts[1], value);
        for (SocketAddress client : clients) {
            send(packet, client);
        }
        System.out.println("console set " + parts[1] + " " + value);
    }

    @Override
    public void run() {
        receive(socket);
    }

    public void receive(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (Exception closed) {
                return;
            }
            if (silent) {
                continue;
            }
            SocketAddress from = replyPort < 0 ? packet.getSocketAddress() : new InetSocketAddress(packet.getAddress(), replyPort);
            try {
                handle(Arrays.copyOf(packet.getData(), packet.getLength()), from);
            } catch (RuntimeException bad) {
                System.out.println("unreadable packet from " + from + ": " + bad);
            }
        }
    }

    /** Personal monitor: reads each connection's length-prefixed messages. */
    public void accept() {
        while (running) {
            try {
                java.net.Socket client = server.accept();
                SocketAddress from = client.getRemoteSocketAddress();
                streams.put(from, client.getOutputStream());
                new Thread(() -> {
                    try (java.io.DataInputStream in = new java.io.DataInputStream(client.getInputStream())) {
                        while (true) {
                            byte[] message = new byte[in.readInt()];
                            in.readFully(message);
                            if (!silent) {
                                handle(message, from);
                            }
                        }
                    } catch (Exception closed) {
                        streams.remove(from);
                        clients.remove(from);
                    }
                }, "monitor-client").start();
            } catch (Exception closed) {
                return;
            }
        }
    }

    public void stop() {
        running = false;
        try {
            if (server != null) {
                server.close();
            }
            for (java.io.OutputStream stream : streams.values()) {
                stream.close();
            }
        } catch (java.io.IOException ignored) {
            // closing anyway
        }
        socket.close();
        if (search != null) {
            search.close();
        }
    }

    /** Handles one datagram; a bundle's elements are handled one by one. */
    public void handle(byte[] data, SocketAddress from) {
        ByteBuffer in = ByteBuffer.wrap(data);
        String address = readString(in);
        if (address.equals("#bundle")) {
            in.position(in.position() + 8);
            while (in.remaining() > 4) {
                byte[] element = new byte[in.getInt()];
                in.get(element);
                handle(element, from);
            }
            return;
        }
        List<Object> args = new ArrayList<>();
        String tags = in.remaining() > 0 && in.get(in.position()) == ',' ? readString(in) : ",";
        for (char tag : tags.substring(1).toCharArray()) {
            switch (tag) {
                case 'i': args.add(in.getInt()); break;
                case 'f': args.add(in.getFloat()); break;
                case 's': args.add(readString(in)); break;
                case 'b': byte[] blob = new byte[in.getInt()]; in.get(blob); in.position((in.position() + 3) & ~3); args.add(blob); break;
                default: break;
            }
        }
        System.out.println("app " + address + " " + args);
        if (identify(address, args, from)) {
            return;
        }
        if (args.isEmpty() && address.startsWith("/node") && address.length() > 5 && !values.containsKey(address)) {
            send(nodeReply(address.substring(5)), from);
            return;
        }
        if (args.isEmpty()) {
            Object[] value = values.get(address);
            send(encode(address, value != null ? value : new Object[]{neutral(address)}), from);
            return;
        }
        values.put(address, args.toArray());
        for (SocketAddress client : clients) {
            if (!client.equals(from)) {
                send(encode(address, args.toArray()), client);
            }
        }
    }

    /** The family's identity and subscription messages; true when the address was one of them. */
    public boolean identify(String address, List<Object> args, SocketAddress from) {
        String name = String.valueOf(values.getOrDefault("/Console/Name", new Object[]{""})[0]);
        if (family.equals("monitor")) {
            switch (address) {
                case "/info":
                    send(encode(address, model, firmware), from);
                    return true;
                case "/ping":
                    send(encode("/pong"), from);
                    return true;
                case "/connect/monitor-aux":
                    // the aux's kept values (its source count first), then the session's ready
                    // address, which ends the app's sync; the aux's keys are "/aux/N" and a
                    // non-digit ("/aux/1/sources", the app's "/aux/1-..." keys)
                    clients.add(from);
                    String aux = "/aux/" + args.get(0);
                    if (values.containsKey(aux + "/sources")) {
                        send(encode(aux + "/sources", values.get(aux + "/sources")), from);
                    }
                    for (Map.Entry<String, Object[]> kept : new TreeMap<>(values).entrySet()) {
                        if (kept.getKey().matches(java.util.regex.Pattern.quote(aux) + "\\D.*") && !kept.getKey().equals(aux + "/sources")) {
                            send(encode(kept.getKey(), kept.getValue()), from);
                        }
                    }
                    send(encode("/monitor-aux/" + args.get(0) + "/ready", 1), from);
                    return true;
                default:
                    return false;
            }
        }
        switch (address) {
            case "/info":
                // the XAir's client takes its model from argument 2 (DiscoveryHandler.InfoResponder)
                send(family.equals("xair") ? encode(address, "", name, model, firmware) : encode(address, "", model, name, firmware), from);
                return true;
            case "/xinfo":
                send(encode(address, "", model, name, firmware), from);
                return true;
            case "/xremote":
            case "/xremotenfb":
                clients.add(from);
                return true;
            case "/showdump":
                // the app's show dump is answered by the show file's node reply, then a node line
                // for each scene kept (its name, notes and safes: the app reads scenes only here)
                send(nodeReply("/-show/showfile/show"), from);
                values.keySet().stream().filter(key -> key.matches("/-show/showfile/scene/\\d+/\\w+"))
                        .map(key -> key.substring(0, key.lastIndexOf('/'))).distinct().sorted()
                        .forEach(scene -> send(nodeReply(scene), from));
                return true;
            case "/-action/goscene":
                // a loaded scene becomes the current one, on every client
                System.out.println("load scene " + args.get(0));
                command("set /-show/prepos/current " + args.get(0));
                return true;
            case "/-snap/load":
                // XAir: a loaded snapshot (1-based) becomes the current one, on every client
                System.out.println("load snapshot " + args.get(0));
                command("set /-snap/index " + args.get(0));
                return true;
            case "/save":
            case "/delete":
                if (args.size() < 2 || !String.valueOf(args.get(0)).matches("scene|cue|snippet")) {
                    return false;
                }
                // a show entry stored with its name and notes, or deleted; every client hears its name
                String entry = String.format("/-show/showfile/%s/%03d", args.get(0), args.get(1));
                values.keySet().removeIf(key -> key.startsWith(entry + "/"));
                if (address.equals("/save")) {
                    values.put(entry + "/name", new Object[]{args.get(2)});
                    values.put(entry + "/notes", new Object[]{args.get(3)});
                }
                System.out.println(address.substring(1) + " " + entry);
                for (SocketAddress client : clients) {
                    send(encode(entry + "/name", values.getOrDefault(entry + "/name", new Object[]{""})), client);
                }
                return true;
            case "/Console/Name/?":
                clients.add(from);
                send(encode("/Console/Name", name.isEmpty() ? model : name), from);
                return true;
            case "/Console/Channels/?":
                // one query, answered by every count the app's handshake reads
                for (String count : COUNTS) {
                    send(encode(count, values.getOrDefault(count, new Object[]{0})), from);
                }
                return true;
            default:
                if (address.endsWith("/modes/?")) {
                    // one mode per channel of the count the address names, 0 where none was set
                    String key = address.substring(0, address.length() - 2);
                    Object[] count = values.getOrDefault(key.substring(0, key.length() - 6), new Object[]{0});
                    Object[] modes = new Object[count[0] instanceof Integer ? (Integer) count[0] : 0];
                    Arrays.fill(modes, 0);
                    send(encode(key, values.getOrDefault(key, modes)), from);
                    return true;
                }
                if (address.endsWith("/?")) {
                    String key = address.substring(0, address.length() - 2);
                    Object[] value = values.get(key);
                    send(encode(key, value != null ? value : new Object[]{neutral(key)}), from);
                    return true;
                }
                return address.startsWith("/meters") || address.startsWith("/batchsubscribe") || address.startsWith("/renew");
        }
    }

    /**
     * A node reply: one text, the path and a space, then the values kept under the path. A node of
     * NODE_FIELDS lists its fields in that order (up to the last one kept, one never set as 0 or an
     * empty name), written as the console writes them (nodeText); another lists its kept values.
     */
    public byte[] nodeReply(String path) {
        StringBuilder text = new StringBuilder(path).append(' ');
        String[] fields = NODE_FIELDS.get(path.matches("/-show/showfile/scene/\\d+") ? "scene" : path.substring(path.lastIndexOf('/') + 1));
        if (fields == null) {
            for (Map.Entry<String, Object[]> field : new TreeMap<>(values).entrySet()) {
                if (field.getKey().startsWith(path + "/")) {
                    text.append(field.getValue()[0]).append(' ');
                }
            }
            return encode("node", text.toString());
        }
        int last = -1;
        for (int i = 0; i < fields.length; i++) {
            last = values.containsKey(path + "/" + fields[i]) ? i : last;
        }
        for (int i = 0; i <= last; i++) {
            String key = path + "/" + fields[i];
            text.append(nodeText(fields[i], values.getOrDefault(key, new Object[]{neutral(key)})[0])).append(' ');
        }
        return encode("node", text.toString());
    }

    /** X32: the fields of a channel's config and mix nodes and of a scene, in the order the app's node readers take them. */
    public static final Map<String, String[]> NODE_FIELDS = Map.of("config", new String[]{"name", "icon", "color", "source"},
            "mix", new String[]{"on", "fader", "st", "pan", "mono", "mlevel"}, "scene", new String[]{"name", "notes", "safes"});

    /** X32 colours 0-7 by name; 8-15 are the same with "i" (inverted). */
    public static final String[] COLORS = {"OFF", "RD", "GN", "YE", "BL", "MG", "CY", "WH"};

    /**
     * A value in a node reply's text: switches ON or OFF, a fader position (0..1) in dB through the
     * app's fader scale (levels.DbLevelParam: -60, -30 and -10 dB at 0.0625, 0.25 and 0.5, +10 at
     * 1; 0 is -oo), a pan (0..1) as -100..100, a colour by name, a name in quotes.
     */
    public static String nodeText(String field, Object value) {
        float number = value instanceof Number ? ((Number) value).floatValue() : 0;
        switch (field) {
            case "on":
            case "st":
            case "mono":
                return number != 0 ? "ON" : "OFF";
            case "fader":
            case "mlevel":
                return number <= 0 ? "-oo" : String.valueOf(number >= 0.5f ? number * 40 - 30
                        : number >= 0.25f ? number * 80 - 50 : number >= 0.0625f ? number * 160 - 70 : number * 480 - 90);
            case "pan":
                return String.valueOf(number * 200 - 100);
            case "color":
                return COLORS[(int) number % 8] + ((int) number >= 8 ? "i" : "");
            case "name":
            case "notes":
                return '"' + String.valueOf(value) + '"';
            default:
                return String.valueOf(value);
        }
    }

    /** The value of an address never set: an empty name or notes, or 0. */
    public static Object neutral(String address) {
        return address.toLowerCase().endsWith("name") || address.endsWith("/notes") ? "" : (Object) 0;
    }

    public void send(byte[] packet, SocketAddress to) {
        java.io.OutputStream stream = streams.get(to);
        if (stream != null) {
            try {
                synchronized (stream) {
                    stream.write(ByteBuffer.allocate(4).putInt(packet.length).array());
                    stream.write(packet);
                }
            } catch (Exception e) {
                System.out.println("send to " + to + " failed: " + e);
            }
            return;
        }
        try {
            socket.send(new DatagramPacket(packet, packet.length, to));
        } catch (Exception e) {
            System.out.println("send to " + to + " failed: " + e);
        }
    }

    public static byte[] encode(String address, Object... args) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, address);
        StringBuilder tags = new StringBuilder(",");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object arg : args) {
            if (arg instanceof Integer) {
                tags.append('i');
                body.writeBytes(ByteBuffer.allocate(4).putInt((Integer) arg).array());
            } else if (arg instanceof Float) {
                tags.append('f');
                body.writeBytes(ByteBuffer.allocate(4).putFloat((Float) arg).array());
            } else if (arg instanceof byte[]) {
                byte[] blob = (byte[]) arg;
                tags.append('b');
                body.writeBytes(ByteBuffer.allocate(4).putInt(blob.length).array());
                body.writeBytes(blob);
                body.writeBytes(new byte[(4 - blob.length % 4) % 4]);
            } else {
                tags.append('s');
                writeString(body, String.valueOf(arg));
            }
        }
        writeString(out, tags.toString());
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    public static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeBytes(bytes);
        out.writeBytes(new byte[4 - bytes.length % 4]);
    }

    /** Reads a string up to its terminating zero and skips the padding; a string cut short ends the data. */
    public static String readString(ByteBuffer in) {
        int start = in.position();
        int end = start;
        while (end < in.limit() && in.get(end) != 0) {
            end++;
        }
        String text = new String(in.array(), start, end - start, StandardCharsets.UTF_8);
        in.position(Math.min(in.limit(), (end + 4) & ~3));
        return text;
    }
}
