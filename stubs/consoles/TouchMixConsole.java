package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

/**
 * Stand-in for the TouchMix consoles (console 19: MicroX8, MicroX16 and TM30Pro; client
 * discovery2.DeviceDiscovery over tm30.TM30Device). It is no console. The app finds it only by
 * mDNS, so it runs where multicast works on one adapter (a network namespace of its own, see the
 * README): it answers each well-formed mDNS query for _ds2inet._tcp.local on 224.0.0.251:5353 of
 * the adapter that carries its address with a PTR, an SRV with its TCP port, a TXT with
 * "DeviceType=" and its model, and an A record with its address, all in the answer section.
 * On TCP it speaks the app's framing (type, flags and length, 16 bits each, little endian; the
 * length counts the 6 header bytes): it sends its hello (type 1) and, once the app answers it
 * with its name, config.xml as chunked data (type 3: the name record, zlib data in chunks of at
 * most 1012 bytes, the closing record and its 6-byte footer) with the version of its command line,
 * then every value it keeps. Its parameters are the app's mute groups, whose keys the app builds in
 * plain text (dynamicsmixer.DynamicsModule): index 2(N-1) is "Mute N.Control.0.Mute" and 2(N-1)+1
 * "Mute N.Control.0.Name", N from 1 to 8; config.xml carries each as
 * {@code <Parameter Key="KEY" Index="INDEX">VALUE</Parameter>} (a TM30Pro's without the index: the
 * app reads those from its own mapping file). Each meter request (type 6, one entry a meter) is
 * answered with two zero levels a meter (type 7; the app reads two for a stereo strip), which is also the app's
 * heartbeat. It keeps every value the app sends under its parameter index, levels (type 5) as
 * numbers and names (type 9) as text, and passes it on to the other clients. A line "set INDEX VALUE" on standard input changes a value as the
 * console would (a number goes out as a level, anything else as a name); "stop" drops the clients,
 * refuses new ones and answers no mDNS query, "start" brings it back.
 * <p>
 * Start: {@code java stubs/consoles/TouchMixConsole.java MODEL ADDRESS VERSION [PORT]}, e.g.
 * {@code MicroX16 10.77.0.2 3.0.9551}; without PORT it takes a free one and prints it.
 */
public final class TouchMixConsole implements Runnable {

    public final String model;
    public final String version;
    public final InetAddress address;
    public final ServerSocket server;
    public final MulticastSocket mdns;
    /** Every value kept: a Float (level) or a String (name) under its parameter index. */
    public final Map<Integer, Object> values = new ConcurrentHashMap<>();
    public final Set<OutputStream> clients = ConcurrentHashMap.newKeySet();
    /** The parameters' keys, by index. */
    public final List<String> keys = new ArrayList<>();
    /** The meters the app asks for, by page. */
    public final Map<Integer, Integer> meters = new ConcurrentHashMap<>();
    /** The name the last client gave in its hello. */
    public volatile String client;
    public volatile boolean running = true;
    public volatile boolean silent;

    public TouchMixConsole(String model, String address, String version, int port) throws IOException {
        this.model = model;
        this.version = version;
        for (int group = 1; group <= 8; group++) {
            keys.add("Mute " + group + ".Control.0.Mute");
            keys.add("Mute " + group + ".Control.0.Name");
        }
        this.address = InetAddress.getByName(address);
        server = new ServerSocket(port, 50, this.address);
        NetworkInterface adapter = NetworkInterface.getByInetAddress(this.address);
        mdns = new MulticastSocket(5353);
        mdns.setNetworkInterface(adapter);
        mdns.joinGroup(new InetSocketAddress("224.0.0.251", 5353), adapter);
    }

    public static TouchMixConsole start(String model, String address, String version, int port) throws IOException {
        TouchMixConsole console = new TouchMixConsole(model, address, version, port);
        Thread thread = new Thread(console, "touchmix");
        thread.setDaemon(true);
        thread.start();
        Thread answers = new Thread(console::answerQueries, "touchmix-mdns");
        answers.setDaemon(true);
        answers.start();
        return console;
    }

    public static void main(String[] args) throws Exception {
        TouchMixConsole console = start(args[0], args[1], args[2], args.length > 3 ? Integer.parseInt(args[3]) : 0);
        System.out.println(args[0] + " on " + args[1] + ":" + console.server.getLocalPort() + ", mDNS on 224.0.0.251:5353");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
        console.stop();
    }

    @Override
    public void run() {
        while (running) {
            try {
                Socket socket = server.accept();
                if (silent) {
                    socket.close();
                    continue;
                }
                Thread thread = new Thread(() -> serve(socket), "touchmix-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One line typed on the stand-in: "set INDEX VALUE", "stop" or "start". */
    public void command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts[0].equals("set") && parts.length == 3) {
            int index = Integer.parseInt(parts[1]);
            Object value;
            try {
                value = Float.valueOf(parts[2]);
            } catch (NumberFormatException e) {
                value = parts[2];
            }
            values.put(index, value);
            for (OutputStream out : clients) {
                send(out, valueMessage(index, value));
            }
            System.out.println("set " + index + " " + value);
        } else if (parts[0].equals("stop")) {
            silent = true;
            for (OutputStream out : clients) {
                try {
                    out.close();
                } catch (IOException e) {
                    // already gone
                }
            }
            clients.clear();
        } else if (parts[0].equals("start")) {
            silent = false;
        }
    }

    public void stop() {
        running = false;
        command("stop");
        mdns.close();
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Answers each query that asks for _ds2inet._tcp.local (PTR or any type). */
    private void answerQueries() {
        byte[] buffer = new byte[1500];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mdns.receive(packet);
                ByteBuffer in = ByteBuffer.wrap(buffer, 0, packet.getLength());
                in.getShort();
                boolean response = (in.getShort() & 0x8000) != 0;
                int questions = in.getShort() & 0xffff;
                in.position(12);
                boolean asked = false;
                for (int i = 0; i < questions && !response; i++) {
                    StringBuilder name = new StringBuilder();
                    for (int length; (length = in.get() & 0xff) != 0; ) {
                        byte[] label = new byte[length];
                        in.get(label);
                        name.append(name.length() == 0 ? "" : ".").append(new String(label, StandardCharsets.UTF_8));
                    }
                    int type = in.getShort() & 0xffff;
                    in.getShort();
                    asked |= name.toString().equalsIgnoreCase("_ds2inet._tcp.local") && (type == 12 || type == 255);
                }
                if (asked && !silent) {
                    System.out.println("mDNS query from " + packet.getAddress().getHostAddress() + ", answered");
                    byte[] answer = answer();
                    mdns.send(new DatagramPacket(answer, answer.length, InetAddress.getByName("224.0.0.251"), 5353));
                }
            } catch (IOException | RuntimeException e) {
                if (mdns.isClosed()) {
                    return;
                }
                System.out.println("mDNS packet dropped: " + e);
            }
        }
    }

    /** A response with four answers: PTR, SRV, TXT and A, names written whole. */
    private byte[] answer() {
        String service = "_ds2inet._tcp.local";
        String instance = "touchmix." + service;
        String host = "touchmix.local";
        ByteBuffer out = ByteBuffer.allocate(400);
        out.putShort((short) 0).putShort((short) 0x8400).putShort((short) 0).putShort((short) 4).putInt(0);
        record(out, service, 12, name(instance));
        byte[] target = name(host);
        record(out, instance, 33, ByteBuffer.allocate(6 + target.length).putShort((short) 0).putShort((short) 0)
                .putShort((short) server.getLocalPort()).put(target).array());
        byte[] text = ("DeviceType=" + model).getBytes(StandardCharsets.UTF_8);
        record(out, instance, 16, ByteBuffer.allocate(1 + text.length).put((byte) text.length).put(text).array());
        record(out, host, 1, address.getAddress());
        byte[] packet = new byte[out.position()];
        System.arraycopy(out.array(), 0, packet, 0, packet.length);
        return packet;
    }

    private static void record(ByteBuffer out, String name, int type, byte[] data) {
        out.put(name(name)).putShort((short) type).putShort((short) 1).putInt(120).putShort((short) data.length).put(data);
    }

    private static byte[] name(String dotted) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String label : dotted.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        return out.toByteArray();
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            clients.add(out);
            // the hello: group, channel, kind, name length, flags, total length, name and label
            send(out, helloMessage("", model));
            byte[] header = new byte[6];
            while (true) {
                in.readFully(header);
                ByteBuffer head = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int type = head.getShort() & 0xffff;
                head.getShort();
                int length = head.getShort() & 0xffff;
                byte[] body = new byte[Math.max(0, length - 6)];
                in.readFully(body);
                handle(out, type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
            }
        } catch (Exception e) {
            System.out.println("client gone: " + e);
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }

    private void handle(OutputStream out, int type, ByteBuffer body) {
        switch (type) {
            case 1: {
                body.position(6);
                int nameLength = body.getShort();
                body.getShort();
                int total = body.getShort();
                byte[] text = new byte[total];
                body.get(text);
                client = new String(text, nameLength, total - nameLength, StandardCharsets.UTF_8);
                System.out.println("app hello: " + new String(text, 0, nameLength, StandardCharsets.UTF_8) + " " + client);
                send(out, configMessage());
                values.forEach((index, value) -> send(out, valueMessage(index, value)));
                return;
            }
            case 6: {
                // a meter request: mode (the page), byte count, then 4 bytes a meter
                int mode = body.getInt();
                int meters = (body.getShort() & 0xffff) / 4;
                if (!Integer.valueOf(meters).equals(this.meters.put(mode, meters))) {
                    System.out.println("app meters: page " + mode + ", " + meters);
                }
                // two zero levels a meter: the app reads a second one for a stereo strip's meter
                send(out, message(7, 1, ByteBuffer.allocate(6 + meters * 8).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(mode).putShort((short) (meters * 8)).array()));
                return;
            }
            case 5: {
                // count, mode, flags, then index, group and level
                int count = body.getShort() & 0xffff;
                body.position(6);
                for (int i = 0; i < count; i++) {
                    int index = body.getShort() & 0xffff;
                    body.getShort();
                    keep(out, index, body.getFloat());
                }
                return;
            }
            case 9: {
                int index = body.getShort() & 0xffff;
                body.getShort();
                byte[] text = new byte[body.getShort() & 0xffff];
                body.get(text);
                keep(out, index, new String(text, StandardCharsets.UTF_8));
                return;
            }
            default:
                System.out.println("app message type " + type);
        }
    }

    private void keep(OutputStream from, int index, Object value) {
        System.out.println("app " + index + " " + value);
        values.put(index, value);
        for (OutputStream out : clients) {
            if (out != from) {
                send(out, valueMessage(index, value));
            }
        }
    }

    private static byte[] helloMessage(String name, String label) {
        byte[] text = (name + label).getBytes(StandardCharsets.UTF_8);
        return message(1, 3, ByteBuffer.allocate(12 + text.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putShort((short) name.length()).putShort((short) 0)
                .putShort((short) text.length).put(text).array());
    }

    /** A level as a one-entry parameter list (type 5), a name as a string message (type 9). */
    private static byte[] valueMessage(int index, Object value) {
        if (value instanceof Float) {
            return message(5, 1, ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 1).putShort((short) 0)
                    .putShort((short) 0).putShort((short) index).putShort((short) 0).putFloat((Float) value).array());
        }
        byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
        return message(9, 1, ByteBuffer.allocate(6 + text.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) index)
                .putShort((short) 0).putShort((short) text.length).put(text).array());
    }

    /** config.xml with the version and the parameters: the name record, the zlib data in chunks, the closing record and footer. */
    private byte[] configMessage() {
        StringBuilder config = new StringBuilder("<Config Version=\"" + version + "\">");
        for (int index = 0; index < keys.size(); index++) {
            config.append("<Parameter Key=\"").append(keys.get(index)).append(model.startsWith("MicroX") ? "\" Index=\"" + index : "")
                    .append("\">").append(String.valueOf(values.getOrDefault(index, "")).replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</Parameter>");
        }
        byte[] xml = config.append("</Config>").toString().getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(xml);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        byte[] data = compressed.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(chunk(0xffffffff, "config.xml".getBytes(StandardCharsets.UTF_8), 0, 10, new byte[0]));
        for (int at = 0; at < data.length; at += 1012) {
            out.writeBytes(chunk(at, data, at, Math.min(1012, data.length - at), new byte[0]));
        }
        out.writeBytes(chunk(0xfffffffe, new byte[0], 0, 0, new byte[6]));
        return out.toByteArray();
    }

    private static byte[] chunk(int offset, byte[] data, int from, int length, byte[] footer) {
        return message(3, 4, ByteBuffer.allocate(6 + length + footer.length).order(ByteOrder.LITTLE_ENDIAN).putInt(offset)
                .putShort((short) length).put(data, from, length).put(footer).array());
    }

    private static byte[] message(int type, int flags, byte[] body) {
        return ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type)
                .putShort((short) flags).putShort((short) (6 + body.length)).put(body).array();
    }

    private static void send(OutputStream out, byte[] message) {
        try {
            synchronized (out) {
                out.write(message);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        }
    }
}
