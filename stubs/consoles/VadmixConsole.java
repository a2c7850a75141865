package consoles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the console that the app reaches through socket.io over a WebSocket (console 22,
 * device3.MixerDefinition -> socket.SocketClient2). It is no console: it accepts
 * GET /socket.io/?transport=websocket on 127.0.0.1 and the given port, sends the socket.io
 * connect packet "40", answers the app's INIT command with every value it keeps (and
 * "version.fw", the firmware given on its command line), answers the ping "2" with "3", keeps
 * every value the app sends (a message without "cmd") in a map keyed by the value's address, as
 * its JSON text, and sends it on to the other connected clients. A line "set ADDRESS VALUE" on
 * standard input changes a value as the console would and sends it to every client; "stop" drops
 * the clients and refuses new ones, "start" accepts them again.
 * <p>
 * Start: {@code java stubs/consoles/VadmixConsole.java PORT [FIRMWARE]}; point the app at it with
 * the host 127.0.0.1:PORT.
 */
public final class VadmixConsole implements Runnable {

    public final ServerSocket server;
    public final String firmware;
    /** Every value set, keyed by its address; each holds the value's JSON text. */
    public final Map<String, String> values = new ConcurrentHashMap<>();
    public final Set<OutputStream> clients = ConcurrentHashMap.newKeySet();
    public volatile boolean running = true;
    public volatile boolean silent;

    public VadmixConsole(int port, String firmware) throws IOException {
        this.firmware = firmware;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static VadmixConsole start(int port, String firmware) throws IOException {
        VadmixConsole console = new VadmixConsole(port, firmware);
        Thread thread = new Thread(console, "vadmix");
        thread.setDaemon(true);
        thread.start();
        return console;
    }

    public static void main(String[] args) throws Exception {
        VadmixConsole console = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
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
                Thread thread = new Thread(() -> serve(socket), "vadmix-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One line typed on the stand-in: "set ADDRESS VALUE", "stop" or "start". */
    public void command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts[0].equals("set") && parts.length == 3) {
            String value = parts[2].matches("-?[0-9.]+([eE][-+]?[0-9]+)?") ? parts[2] : quote(parts[2]);
            values.put(parts[1], value);
            String frame = "42[\"message\",{" + quote(parts[1]) + ":" + value + "}]";
            for (OutputStream client : clients) {
                send(client, frame);
            }
            System.out.println("set " + parts[1] + " " + value);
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
            send(out, "0{\"pingInterval\":3000,\"pingTimeout\":5000}");
            send(out, "40");
            for (String text; (text = readFrame(in, out)) != null; ) {
                handle(out, text);
            }
        } catch (Exception e) {
            System.out.println("client gone: " + e);
        } finally {
            if (out != null) {
                clients.remove(out);
            }
        }
    }

    private void handle(OutputStream out, String text) {
        System.out.println("< " + text);
        if (text.equals("2")) {
            send(out, "3");
            return;
        }
        if (!text.startsWith("42")) {
            return;
        }
        int from = text.indexOf('{');
        if (from < 0) {
            return;
        }
        Map<String, String> members = new java.util.LinkedHashMap<>();
        int i = from + 1;
        while (i < text.length() && text.charAt(i) != '}') {
            int end = skipValue(text, i);
            String name = text.substring(i + 1, end - 1);
            int start = text.indexOf(':', end) + 1;
            end = skipValue(text, start);
            members.put(name, text.substring(start, end).trim());
            i = end;
            while (i < text.length() && (text.charAt(i) == ',' || text.charAt(i) == ' ')) {
                i++;
            }
        }
        String cmd = members.get("cmd");
        if (cmd == null) {
            values.putAll(members);
            for (OutputStream client : clients) {
                if (client != out) {
                    send(client, "42[\"message\"," + text.substring(from, i + 1) + "]");
                }
            }
        } else if (cmd.equals("\"INIT\"")) {
            StringBuilder data = new StringBuilder("{\"version.fw\":" + quote(firmware));
            values.forEach((name, value) -> data.append(',').append(quote(name)).append(':').append(value));
            send(out, "42[\"message\",{\"cmd\":\"INIT\",\"id\":" + members.getOrDefault("id", "0") + ",\"data\":" + data + "}}]");
        }
    }

    /** The index just past the JSON value (string, number, object or array) that starts at i. */
    private static int skipValue(String text, int i) {
        while (text.charAt(i) == ' ') {
            i++;
        }
        int depth = 0;
        boolean string = false;
        for (; i < text.length(); i++) {
            char c = text.charAt(i);
            if (string) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    string = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                string = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    return i;
                }
                if (--depth == 0) {
                    return i + 1;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return i;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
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

    /** Reads one client frame: its text, null on close; a ping gets its pong. */
    private static String readFrame(InputStream in, OutputStream out) throws IOException {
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
            } else if (opcode == 1) {
                return new String(payload, StandardCharsets.UTF_8);
            }
        }
    }

    private static void send(OutputStream out, String text) {
        try {
            frame(out, 0x81, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("send failed: " + e);
        }
    }

    private static void frame(OutputStream out, int head, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(head);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length);
            } else {
                out.write(127);
                for (int shift = 56; shift >= 0; shift -= 8) {
                    out.write((int) ((long) payload.length >> shift));
                }
            }
            out.write(payload);
            out.flush();
        }
    }
}
