package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Wing consoles (console 6, wing3.WingConnection over session2.UdpSession). It is
 * no console: it listens on 127.0.0.2, TCP 2222 for the escaped binary frames and UDP 2222 (the
 * app binds its own UDP side to 2222), keeps every value the app sets in a map keyed by node id
 * (the hash of the parameter's name), answers each read (a node id followed by 0xdd) with the
 * value from that map (nothing for a node never set, whose type it can't know) and then a
 * parameter-info frame carrying the node id, which ends that key's sync. Each change goes on to
 * the other connected clients. A line "set NAME VALUE" on standard input (NAME a parameter name,
 * hashed as the app hashes it, or "#" and a decimal node id) sets a value and sends it to every
 * client; "stop" makes it deaf and mute (the app's timeout brings its reconnect screen), "start"
 * brings it back. The handshake bytes are empty in the app, so the first bytes a connection sends get the
 * system values ($syscfg.$firmware and $syscfg.$cnsmdl from the command line, consolename and
 * tcplock from the map) and the end frame. An end frame every 3 s keeps the connection alive.
 * <p>
 * Start: {@code java stubs/consoles/WingConsole.java [MODEL] [FIRMWARE]}; in the app, New Mixer >
 * Wing > IP 127.0.0.2.
 */
public final class WingConsole {

    public final String model;
    public final String firmware;
    public final ServerSocket server;
    public final DatagramSocket udp;
    /** Every value set, keyed by node id: an Integer, a Float or a String. */
    public final Map<Integer, Object> values = new ConcurrentHashMap<>();
    public final Set<OutputStream> clients = ConcurrentHashMap.newKeySet();
    public volatile boolean running = true;
    /** Set by "stop", cleared by "start": the stand-in keeps its ports but hears and sends nothing, as a console switched off. */
    public volatile boolean silent;
    /** The thread waiting in accept on the TCP port; stop waits for it. */
    public Thread acceptor;

    public WingConsole(String model, String firmware) throws IOException {
        this.model = model;
        this.firmware = firmware;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.2", 2222));
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("127.0.0.2", 2222));
    }

    public static void main(String[] args) throws Exception {
        WingConsole console = start(args.length > 0 ? args[0] : "", args.length > 1 ? args[1] : "");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    public static WingConsole start(String model, String firmware) throws IOException {
        WingConsole console = new WingConsole(model, firmware);
        console.acceptor = new Thread(console::accept, "wing-accept");
        console.acceptor.start();
        new Thread(console::receiveUdp, "wing-udp").start();
        new Thread(console::keepAlive, "wing-alive").start();
        System.out.println("wing stand-in on " + console.server.getLocalSocketAddress());
        return console;
    }

    /** The app's node id of a parameter name (ValueCodec.hashString). */
    public static int hash(String key) {
        int total = 0xcb21c6be, count = 0;
        for (int i = 0; i < key.length(); ) {
            int shift = 0, val = 0;
            while (shift < 4 && i < key.length()) {
                char c = key.charAt(i++);
                if (c >= 'a' && c <= 'z') c += 'A' - 'a';
                if (c == ' ') continue;
                val = (val << 8) | (c & 0xFF);
                shift++;
                count++;
            }
            int k = Integer.rotateLeft(val * 0xcc9e2d51, 15) * 0x1b873593;
            total = Integer.rotateLeft(total ^ k, 13) * 5 + 0xe6546b64;
        }
        return total ^ count;
    }

    /** Handles one typed line: "set NAME VALUE" (an integer, a decimal number or text), "stop" or "start". */
    public void command(String line) {
        String[] parts = line.trim().split(" ", 3);
        if (parts[0].equals("stop") || parts[0].equals("start")) {
            silent = parts[0].equals("stop");
            System.out.println(silent ? "console off" : "console on");
            return;
        }
        if (parts.length < 3 || !parts[0].equals("set")) {
            System.out.println("usage: set NAME VALUE | stop | start");
            return;
        }
        int id = parts[1].startsWith("#") ? Integer.parseInt(parts[1].substring(1)) : hash(parts[1]);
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
        values.put(id, value);
        for (OutputStream client : clients) {
            send(client, encode(id, value));
        }
        System.out.println("console set " + parts[1] + " (" + id + ") " + value);
    }

    public void accept() {
        while (running) {
            try {
                Socket socket = server.accept();
                new Thread(() -> serve(socket), "wing-client").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads one connection's bytes, unescaped, and handles each node id and the value after it. */
    public void serve(Socket socket) {
        try (socket) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            System.out.println("client " + socket.getRemoteSocketAddress());
            ByteArrayOutputStream frames = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            boolean escape = false;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (silent) {
                    continue;
                }
                if (!clients.contains(out)) {
                    handshake(out);
                }
                for (int i = 0; i < n; i++) {
                    int b = buffer[i] & 0xff;
                    if (escape && b != 0xdf) {
                        escape = false;
                        if (b == 0xde) {
                            frames.write(0xdf);
                        } else if (b < 0xd0 || b > 0xdd) {
                            frames.write(0xdf);
                            frames.write(b);
                        }
                    } else if (b == 0xdf) {
                        if (escape) {
                            frames.write(0xdf);
                        }
                        escape = true;
                    } else {
                        frames.write(b);
                    }
                }
                ByteBuffer data = ByteBuffer.wrap(frames.toByteArray());
                frames.reset();
                while (data.hasRemaining()) {
                    int start = data.position();
                    if (!handle(data, out)) {
                        frames.write(data.array(), start, data.limit() - start);
                        break;
                    }
                }
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            System.out.println("client gone");
        }
    }

    /** Sends the system values and the end frame that completes the app's handshake. */
    public void handshake(OutputStream out) {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.writeBytes(new byte[]{(byte) 0xdf, (byte) 0xd1});
        reply.writeBytes(encode(hash("$syscfg.$firmware"), firmware));
        reply.writeBytes(encode(hash("$syscfg.$cnsmdl"), model));
        reply.writeBytes(encode(hash("$syscfg.consolename"), values.getOrDefault(hash("$syscfg.consolename"), "")));
        reply.writeBytes(encode(hash("$syscfg.tcplock"), values.getOrDefault(hash("$syscfg.tcplock"), 0)));
        reply.write(0xde);
        send(out, reply.toByteArray());
        clients.add(out);
        System.out.println("handshake " + model + " " + firmware);
    }

    /** Handles one frame; false when it is not complete yet. A byte that starts none is skipped. */
    public boolean handle(ByteBuffer data, OutputStream out) {
        if ((data.get() & 0xff) != 0xd7) {
            return true;
        }
        if (data.remaining() < 5) {
            return false;
        }
        int id = data.getInt();
        int type = data.get() & 0xff;
        Object value;
        if (type == 0xdd) {
            Object known = values.get(id);
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (known != null) {
                reply.writeBytes(encode(id, known));
            }
            // parameter info: 0xdf, length (4 + body), a word, then the node id, index, empty name
            // and unit, no flags: 17 bytes (a byte more would be a value frame of the node before)
            ByteBuffer info = ByteBuffer.allocate(17).put((byte) 0xdf).putShort((short) 14).putInt(0).putInt(id).putShort((short) 0);
            reply.writeBytes(escape(info.put((byte) 0).put((byte) 0).putShort((short) 0).array()));
            send(out, reply.toByteArray());
            System.out.println("read " + id + " " + known);
            return true;
        }
        if (type < 0x40) {
            value = type;
        } else if (type == 0xd3 && data.remaining() >= 2) {
            value = (int) data.getShort() & 0xffff;
        } else if (type == 0xd5 && data.remaining() >= 4) {
            value = data.getFloat();
        } else if (type == 0xd0) {
            value = "";
        } else if (type >= 0x80 && type <= 0xbf && data.remaining() >= type - 0x7f) {
            value = text(data, type - 0x7f);
        } else if (type == 0xd1 && data.remaining() >= 1 && data.remaining() > (data.get(data.position()) & 0xff)) {
            value = text(data, data.get() & 0xff);
        } else {
            return type != 0xd3 && type != 0xd5 && (type < 0x80 || type > 0xbf) && type != 0xd1;
        }
        values.put(id, value);
        System.out.println("app set " + id + " " + value);
        for (OutputStream client : clients) {
            if (client != out) {
                send(client, encode(id, value));
            }
        }
        return true;
    }

    public static String text(ByteBuffer data, int length) {
        byte[] bytes = new byte[length];
        data.get(bytes);
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /** A node id frame and the value after it, escaped, on channel 1. */
    public static byte[] encode(int id, Object value) {
        ByteBuffer frame = ByteBuffer.allocate(300).put((byte) 0xd7).putInt(id);
        if (value instanceof Float) {
            frame.put((byte) 0xd5).putFloat((Float) value);
        } else if (value instanceof Integer && (Integer) value >= 0 && (Integer) value < 63) {
            frame.put((byte) (int) (Integer) value);
        } else if (value instanceof Integer) {
            frame.put((byte) 0xd3).putShort((short) (int) (Integer) value);
        } else if (((String) value).isEmpty()) {
            frame.put((byte) 0xd0);
        } else {
            byte[] text = ((String) value).getBytes(StandardCharsets.US_ASCII);
            frame.put(text.length <= 64 ? (byte) (0x7f + text.length) : (byte) 0xd1);
            if (text.length > 64) {
                frame.put((byte) text.length);
            }
            frame.put(text);
        }
        byte[] bytes = new byte[frame.position()];
        frame.flip().get(bytes);
        return escape(bytes);
    }

    /** Each 0xdf byte becomes 0xdf 0xde, as the app's decoder reads a literal 0xdf. */
    public static byte[] escape(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : bytes) {
            out.write(b);
            if (b == (byte) 0xdf) {
                out.write(0xde);
            }
        }
        return out.toByteArray();
    }

    public void send(OutputStream out, byte[] bytes) {
        try {
            synchronized (out) {
                out.write(bytes);
                out.flush();
            }
        } catch (IOException gone) {
            clients.remove(out);
        }
    }

    /** Prints the UDP datagrams that arrive (the app's are empty); meters are not sent. */
    public void receiveUdp() {
        byte[] buffer = new byte[2500];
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

    /** Sends the end frame to every client every 3 s, so that the app's 10 s timeout sees traffic. */
    public void keepAlive() {
        while (running) {
            for (OutputStream client : silent ? Set.<OutputStream>of() : clients) {
                send(client, new byte[]{(byte) 0xde});
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException stopped) {
                return;
            }
        }
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        udp.close();
        for (OutputStream client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        // A server socket closed while a thread waits in its accept stays bound until that thread
        // wakes, so a stand-in started right after this would find the port in use.
        try {
            acceptor.join(10000);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
