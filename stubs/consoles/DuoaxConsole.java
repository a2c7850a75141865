package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the console that the app reaches with binary packets over a WebSocket (console 30,
 * plugin.UltimaMultiBandPlugin -> display.SocketConnection; its meters would come on UDP 8086,
 * which this stand-in leaves silent). It is no console: it accepts the WebSocket upgrade on
 * 127.0.0.1 and the given port at whatever path the app asks for. Each packet is 0x80, the length
 * plus 3, the type, the payload and a CRC-16 (high byte first). It answers the app's type 0 with
 * its own (protocol version 1, no name) and the "FW_VER=" query (type 57) with the firmware given
 * on its command line; it answers the keep-alive (an empty type 6, every second) with one and with
 * every value it keeps (the app asks for none). It keeps every value the app sends, type 3 (an id and a number) under the id, type
 * 47 (an index and a name) under "#n" and the index, and sends it on to the other clients. A line
 * "set ID NUMBER" or "set #nINDEX NAME" on standard input changes a value as the console would and
 * sends it to every client; "stop" drops the clients and refuses new ones, "start" accepts them
 * again.
 * <p>
 * Start: {@code java stubs/consoles/DuoaxConsole.java PORT [FIRMWARE]}; point the app at it with
 * the host 127.0.0.1:PORT.
 */
public final class DuoaxConsole implements Runnable {

    public final ServerSocket server;
    public final String firmware;
    /** Every value set: numbers under their id, names under "#n" and their index. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final Set<OutputStream> clients = ConcurrentHashMap.newKeySet();
    public volatile boolean running = true;
    public volatile boolean silent;

    public DuoaxConsole(int port, String firmware) throws IOException {
        this.firmware = firmware;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static DuoaxConsole start(int port, String firmware) throws IOException {
        DuoaxConsole console = new DuoaxConsole(port, firmware);
        Thread thread = new Thread(console, "duoax");
        thread.setDaemon(true);
        thread.start();
        return console;
    }

    public static void main(String[] args) throws Exception {
        DuoaxConsole console = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        System.out.println("listening on 127.0.0.1:" + args[0]);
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
                Thread thread = new Thread(() -> serve(socket), "duoax-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One line typed on the stand-in: "set ID NUMBER", "set #nINDEX NAME", "stop" or "start". */
    public void command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts[0].equals("set") && parts.length == 3) {
            values.put(parts[1], parts[2]);
            byte[] packet = valuePacket(parts[1], parts[2]);
            for (OutputStream client : clients) {
                send(client, packet);
            }
            System.out.println("set " + parts[1] + " " + parts[2]);
        } else if (parts[0].equals("stop")) {
            silent = true;
            for (OutputStream client : clients) {
                try {
                    client.close();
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
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (socket) {
            InputStream in = socket.getInputStream();
            out = socket.getOutputStream();
            String key = null;
            for (String line; !(line = readLine(in)).isEmpty(); ) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = line.substring(18).trim();
                }
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            clients.add(out);
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            for (byte[] frame; (frame = readFrame(in, out)) != null; ) {
                pending.write(frame);
                byte[] data = pending.toByteArray();
                int used = 0;
                // a packet is 0x80, the length plus 3, the type, the payload and two check bytes
                while (data.length - used >= 3 && data.length - used >= (data[used + 1] & 0xff) + 2) {
                    int length = (data[used + 1] & 0xff) - 3;
                    handle(out, data[used + 2], ByteBuffer.wrap(data, used + 3, length).slice());
                    used += length + 5;
                }
                pending.reset();
                pending.write(data, used, data.length - used);
            }
        } catch (Exception e) {
            System.out.println("client gone: " + e);
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }

    private void handle(OutputStream out, byte type, ByteBuffer payload) {
        String key;
        String value;
        switch (type) {
            case 0:
                System.out.println("app hello");
                // three bytes, the protocol version, one byte and the name (none)
                send(out, packet(0, new byte[] {0, 0, 0, 1, 0, 0}));
                return;
            case 57:
                System.out.println("app " + StandardCharsets.US_ASCII.decode(payload));
                send(out, packet(57, ("FW_VER=" + firmware).getBytes(StandardCharsets.US_ASCII)));
                return;
            case 6:
                // the app asks for no values and takes them only once its session runs, so each
                // keep-alive is answered with every kept value too
                send(out, packet(6, new byte[0]));
                values.forEach((name, kept) -> send(out, valuePacket(name, kept)));
                return;
            case 3:
                key = String.valueOf(payload.getShort() & 0xffff);
                value = String.valueOf(payload.getShort());
                break;
            case 47:
                key = "#n" + (payload.get() & 0xff);
                value = StandardCharsets.US_ASCII.decode(payload).toString();
                break;
            default:
                System.out.println("app packet type " + type);
                return;
        }
        System.out.println("app " + key + " " + value);
        values.put(key, value);
        byte[] packet = valuePacket(key, value);
        for (OutputStream client : clients) {
            if (client != out) {
                send(client, packet);
            }
        }
    }

    /** Type 47 for a name ("#nINDEX"), type 3 for a number under its id. */
    private static byte[] valuePacket(String key, String value) {
        if (key.startsWith("#n")) {
            byte[] name = value.getBytes(StandardCharsets.US_ASCII);
            return packet(47, ByteBuffer.allocate(name.length + 1).put((byte) Integer.parseInt(key.substring(2))).put(name).array());
        }
        return packet(3, ByteBuffer.allocate(4).putShort((short) Integer.parseInt(key)).putShort((short) Double.parseDouble(value)).array());
    }

    private static byte[] packet(int type, byte[] payload) {
        byte[] data = new byte[payload.length + 5];
        data[0] = (byte) 0x80;
        data[1] = (byte) (payload.length + 3);
        data[2] = (byte) type;
        System.arraycopy(payload, 0, data, 3, payload.length);
        int crc = 0xffff;
        for (int i = 0; i < data.length - 2; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
            }
        }
        data[data.length - 2] = (byte) (crc >> 8);
        data[data.length - 1] = (byte) crc;
        return data;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /** Reads one client frame: its payload, null on close; a ping gets its pong. */
    private static byte[] readFrame(InputStream in, OutputStream out) throws IOException {
        while (true) {
            int head = in.read();
            int second = in.read();
            if (head < 0 || second < 0) {
                return null;
            }
            long length = second & 0x7f;
            if (length == 126) {
                length = (in.read() << 8) | in.read();
            } else if (length == 127) {
                length = 0;
                for (int k = 0; k < 8; k++) {
                    length = (length << 8) | in.read();
                }
            }
            byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : new byte[4];
            byte[] payload = in.readNBytes((int) length);
            for (int k = 0; k < payload.length; k++) {
                payload[k] ^= mask[k % 4];
            }
            int opcode = head & 0x0f;
            if (opcode == 8) {
                return null;
            } else if (opcode == 9) {
                frame(out, 0x8a, payload);
            } else if (opcode == 2 || opcode == 0) {
                return payload;
            }
        }
    }

    private static void send(OutputStream out, byte[] packet) {
        try {
            frame(out, 0x82, packet);
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        }
    }

    private static void frame(OutputStream out, int head, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(head);
            if (payload.length < 126) {
                out.write(payload.length);
            } else {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            }
            out.write(payload);
            out.flush();
        }
    }
}
