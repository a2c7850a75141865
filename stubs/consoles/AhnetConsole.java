package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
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
 * Stand-in for the A&H AHNet consoles (GLD, Avantis, dLive, iLive; ahnet2.ConsoleConnection and
 * drbox.DrBoxDevice): TCP 51321 on 127.0.0.1 carrying 0xE0 frames (E0, 16-bit length, body, E7)
 * and 0xF0 packets (F0, id, width, height, type, length as big-endian shorts, payload, F7), UDP
 * keep-alive on a port it announces. It plays the console side of the app's client: the port
 * acknowledgement, object addresses asked for by name, the identification reply carrying the
 * version string typed on its command line (its prefix picks the model in the app: "TLD" dLive,
 * "iDR" iLive, "Bridge"/"Avantis" Avantis, else GLD), and it keeps every value the app sends to an
 * object, keyed object/type, answering subscriptions from that map (a value never set is 0 in one
 * byte). No console is rebuilt. GLD reads its mix configuration (object 1, type 4099) in the
 * handshake: type it before the app connects, e.g. {@code set 1/4099 02020404040102010301}.
 *
 * <pre>java stubs/consoles/AhnetConsole.java "VERSION STRING" [TCP port]</pre>
 * A line {@code set OBJECT/TYPE HEX} on standard input sends that value to every client.
 */
public final class AhnetConsole {

    public final String version;
    public final ServerSocket server;
    public final DatagramSocket udp;
    /** Object addresses by the name the app asked for; an address is its position + 1. */
    public final Map<String, Integer> addresses = new ConcurrentHashMap<>();
    /** Payload per object address and type ("address/type"), as the app set it. */
    public final Map<String, byte[]> values = new ConcurrentHashMap<>();
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    public volatile boolean running = true;

    public AhnetConsole(String version, int port) throws IOException {
        this.version = version;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("usage: java stubs/consoles/AhnetConsole.java \"VERSION STRING\" [TCP port]");
            return;
        }
        AhnetConsole console = new AhnetConsole(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 51321);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line.trim());
        }
    }

    public void start() {
        thread("tcp", () -> {
            while (running) {
                try {
                    Client client = new Client(server.accept());
                    clients.add(client);
                    thread("client", client::run);
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread("udp", () -> {
            byte[] buffer = new byte[2048];
            while (running) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    udp.receive(packet);
                    byte[] data = packet.getData();
                    // iLive's level frame (E0 0004 01 01 level E7) gives the app's UDP port
                    if (packet.getLength() == 8 && (data[0] & 0xff) == 0xe0 && data[3] == 1 && data[4] == 1) {
                        for (Client client : clients) {
                            if (client.udpPort <= 0) {
                                client.udpPort = packet.getPort();
                                client.sendFrame(new byte[]{2, 2, data[5], data[6]});
                            }
                        }
                    }
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread("keepalive", () -> {
            while (running) {
                for (Client client : clients) {
                    // a single 0x03 byte frame refreshes the app's keep-alive
                    client.sendUdp(new byte[]{(byte) 0xe0, 0, 1, 3, (byte) 0xe7});
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        System.out.println("AHNet console \"" + version + "\" on " + server.getLocalSocketAddress() + ", UDP " + udp.getLocalPort());
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        udp.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /** {@code set OBJECT/TYPE HEX}: the value is kept and sent to every client. */
    public void command(String line) {
        String[] words = line.split("\\s+");
        if (words.length != 3 || !words[0].equals("set") || !words[1].contains("/")) {
            System.out.println("? set OBJECT/TYPE HEX (as printed)");
            return;
        }
        byte[] payload = hex(words[2]);
        values.put(words[1], payload);
        System.out.println("set " + words[1] + " = " + words[2]);
        String[] parts = words[1].split("/");
        for (Client client : clients) {
            client.sendValue(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), payload);
        }
    }

    public static String shortHex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.length() > 64 ? text.substring(0, 64) + "... (" + bytes.length + " bytes)" : text.toString();
    }

    public static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** One connected app. */
    public final class Client {
        public final Socket socket;
        public volatile int udpPort;
        /** The app's node index per object address, as its requests name them. */
        public final Map<Integer, Integer> nodes = new ConcurrentHashMap<>();

        public Client(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (running) {
                    int head = in.readUnsignedByte();
                    if (head == 0xe0) {
                        byte[] body = new byte[in.readUnsignedShort()];
                        in.readFully(body);
                        in.readUnsignedByte();
                        System.out.println("frame " + shortHex(body));
                        frame(body);
                    } else if (head == 0xf0) {
                        int id = in.readUnsignedShort();
                        int width = in.readUnsignedShort();
                        int height = in.readUnsignedShort();
                        int type = in.readUnsignedShort();
                        byte[] payload = new byte[in.readUnsignedShort()];
                        in.readFully(payload);
                        in.readUnsignedByte();
                        System.out.println("packet " + height + "->" + width + " type " + type + " " + shortHex(payload));
                        packet(width, height, type, payload);
                    }
                }
            } catch (IOException e) {
                System.out.println("client closed");
            } finally {
                clients.remove(this);
            }
        }

        public void frame(byte[] body) {
            if (body.length == 4 && body[0] == 1 && body[1] == 3) {
                // the app's UDP port; the acknowledgement gives ours
                udpPort = (body[2] & 0xff) << 8 | body[3] & 0xff;
                sendFrame(new byte[]{2, 3, (byte) (udp.getLocalPort() >> 8), (byte) udp.getLocalPort()});
            } else if (body.length == 2 && body[0] == 1 && body[1] == 2) {
                // iLive asks for the console's UDP port (02 01 port); its level frame follows on UDP
                sendFrame(new byte[]{2, 1, (byte) (udp.getLocalPort() >> 8), (byte) udp.getLocalPort()});
            }
        }

        public void packet(int address, int node, int type, byte[] payload) {
            if (address == 0 && type == 1) {
                // an object's address asked for by its name
                String name = new String(payload, StandardCharsets.UTF_8).replace("\0", "");
                int object = addresses.computeIfAbsent(name, key -> addresses.size() + 1);
                nodes.put(object, node);
                sendPacket(node, 0, 2, new byte[]{(byte) (object >> 8), (byte) object});
            } else if (type == 256 || type == 16386) {
                // the identification request (iLive's type 16386): the version string
                byte[] text = version.getBytes(StandardCharsets.UTF_8);
                byte[] reply = new byte[text.length + 1];
                System.arraycopy(text, 0, reply, 0, text.length);
                sendPacket(node, address, 2, reply);
            } else if (payload.length == 0 && type != 9) {
                // any other read: the kept value, or an empty one, as a type 2 reply
                byte[] value = values.get(address + "/" + type);
                sendPacket(node, address, 2, value == null ? new byte[1] : value);
            } else if (type == 8 && payload.length >= 5) {
                // a subscription: types from..to; "immediate" (flag 2) sends what is kept
                int from = (payload[0] & 0xff) << 8 | payload[1] & 0xff;
                int to = (payload[2] & 0xff) << 8 | payload[3] & 0xff;
                if ((payload[4] & 2) != 0) {
                    for (int kind = from; kind <= to; kind++) {
                        byte[] value = values.get(address + "/" + kind);
                        if (value == null && to - from < 16) {
                            // a value never set: 0 in one byte (the app's own off, 0 and empty name)
                            value = new byte[1];
                        }
                        if (value != null) {
                            sendPacket(node, address, kind, value);
                        }
                    }
                }
            } else if (type != 9) {
                values.put(address + "/" + type, payload);
                System.out.println("set " + address + "/" + type + " = " + shortHex(payload));
                for (Client client : clients) {
                    if (client != this) {
                        client.sendValue(address, type, payload);
                    }
                }
            }
        }

        public void sendValue(int address, int type, byte[] payload) {
            Integer node = nodes.get(address);
            if (node != null) {
                sendPacket(node, address, type, payload);
            }
        }

        public synchronized void sendPacket(int width, int height, int type, byte[] payload) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0xf0);
            for (int field : new int[]{0, width, height, type, payload.length}) {
                frame.write(field >> 8);
                frame.write(field);
            }
            frame.write(payload, 0, payload.length);
            frame.write(0xf7);
            write(frame.toByteArray());
        }

        public synchronized void sendFrame(byte[] body) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0xe0);
            frame.write(body.length >> 8);
            frame.write(body.length);
            frame.write(body, 0, body.length);
            frame.write(0xe7);
            write(frame.toByteArray());
        }

        public void write(byte[] bytes) {
            try {
                socket.getOutputStream().write(bytes);
            } catch (IOException e) {
                System.out.println("send failed: " + e.getMessage());
            }
        }

        public void sendUdp(byte[] frame) {
            if (udpPort <= 0) {
                return;
            }
            try {
                udp.send(new DatagramPacket(frame, frame.length, socket.getInetAddress(), udpPort));
            } catch (IOException e) {
                System.out.println("udp send failed: " + e.getMessage());
            }
        }
    }
}
