import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote-connection relay (the OAuth server and the socket host of
 * blob.boxcast.BoxcastAuth), which can't be had here; it serves New Mixer > "Mixing Station
 * Anywhere" (remote2.RemoteConnectPage). Sign-in is stood in for, not rebuilt: /oauth2/auth
 * redirects to the app with a fresh code, and /oauth2/token takes any code that is not empty (and
 * checks the PKCE verifier of a code it issued). It lists the one agent it holds under
 * /account/agents, no encoders, and one mixer connection for the agent (the console of the given
 * id at the peer); the agent's socket (/account/agents/ID/remote-audio) answers the hello with a
 * profile and carries each TCP tunnel the app opens to the peer the relay is pointed at. Connect
 * (/app/mixers/connect) has the agent reach the peer as an OSC console over UDP (the X32 family,
 * stubs/consoles/OscConsole.java): the app's values go to the console as OSC, the console's
 * changes (it subscribes with /xremote) come back to the app, and the app's sync is answered from
 * the values the agent has seen. The agent's heartbeat (type 5) goes to the app each second, since
 * the app counts the agent lost after 4000 ms with no message. Start:
 * java stubs/servers/RelayServer.java [port] [peerHost:peerPort] [consoleId]; the app is pointed at
 * it with -DrelayUrl=http://127.0.0.1:8091.
 */
public final class RelayServer implements Runnable {
    private final ServerSocket server;
    private final String peerHost;
    private final int peerPort;
    /** Code challenges of the codes /oauth2/auth issued. */
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, Boolean> tokens = new HashMap<>();
    private final String agentId = "agent-1";
    /** The console id of the listed mixer connection (0: X32). */
    public int consoleId;

    private RelayServer(ServerSocket server, String peerHost, int peerPort) {
        this.server = server;
        this.peerHost = peerHost;
        this.peerPort = peerPort;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        String[] peer = (args.length > 1 ? args[1] : "127.0.0.1:51326").split(":");
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        RelayServer relay = new RelayServer(server, peer[0], Integer.parseInt(peer[1]));
        relay.consoleId = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        System.out.println("relay on http://127.0.0.1:" + server.getLocalPort() + ", tunnels to " + peer[0] + ":" + peer[1]);
        relay.run();
    }

    /** Listens on 127.0.0.1 (port 0 picks a free one); closing the socket stops it. */
    public static ServerSocket start(int port, String peerHost, int peerPort) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new RelayServer(server, peerHost, peerPort), "relay");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "relay client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = request[1].split("\\?")[0];
            Map<String, String> query = form(request[1].contains("?") ? request[1].substring(request[1].indexOf('?') + 1) : "");
            System.out.println(request[0] + " " + path);
            OutputStream out = s.getOutputStream();
            if (path.equals("/oauth2/auth")) {
                String code = UUID.randomUUID().toString();
                synchronized (challenges) {
                    challenges.put(code, query.get("code_challenge"));
                }
                out.write(("HTTP/1.1 302 Found\r\nLocation: " + query.get("redirect_uri") + "?code=" + code + "&state="
                        + query.get("state") + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/oauth2/token")) {
                reply(out, token(form(new String(body, StandardCharsets.UTF_8))));
            } else if (!authorized(headers.get("authorization"), query.get("access_token"))) {
                reply(out, new Object[] {401, "{\"error\":\"invalid_token\"}"});
            } else if (path.equals("/account/encoders")) {
                reply(out, new Object[] {200, "[]"});
            } else if (path.equals("/account/agents")) {
                reply(out, new Object[] {200, "[{\"id\":\"" + agentId + "\",\"name\":\"Relay agent\"}]"});
            } else if (path.equals("/account/mixer-connections")) {
                reply(out, new Object[] {200, "[{\"id\":\"connection-1\",\"name\":\"Relay agent\",\"console_id\":" + consoleId + ",\"console_ip\":\""
                        + peerHost + "\",\"remote_agent_id\":\"" + agentId + "\"}]"});
            } else if (path.equals("/account/agents/" + agentId + "/remote-audio") && headers.containsKey("sec-websocket-key")) {
                String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                        (headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.US_ASCII)));
                out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                        + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Tunnel tunnel = new Tunnel(s);
                try {
                    tunnel.run();
                } finally {
                    tunnel.disconnect();
                }
            } else {
                reply(out, new Object[] {404, "{\"error\":\"not found\"}"});
            }
        } catch (Exception e) {
            System.out.println("  " + e);
        }
    }

    /** The token reply: a code (its verifier checked when this relay issued it) or a refresh token. */
    private Object[] token(Map<String, String> form) throws Exception {
        if ("authorization_code".equals(form.get("grant_type"))) {
            String code = form.getOrDefault("code", "");
            String challenge;
            synchronized (challenges) {
                challenge = challenges.remove(code);
            }
            String verifier = form.getOrDefault("code_verifier", "");
            if (code.isEmpty() || challenge != null && !challenge.equals(Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8))))) {
                return new Object[] {400, "{\"error\":\"invalid_grant\"}"};
            }
        } else if (!Boolean.FALSE.equals(tokens.get(form.get("refresh_token")))) {
            return new Object[] {400, "{\"error\":\"invalid_grant\"}"};
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(access, true);
            tokens.put(refresh, false);
        }
        return new Object[] {200, "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\""
                + refresh + "\",\"scope\":\"remotemix offline\"}"};
    }

    private boolean authorized(String header, String accessToken) {
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7) : accessToken;
        synchronized (tokens) {
            return Boolean.TRUE.equals(tokens.get(token));
        }
    }

    private static void reply(OutputStream out, Object[] reply) throws IOException {
        byte[] json = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + reply[0] + " X\r\nContent-Type: application/json\r\nContent-Length: " + json.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(json);
        out.flush();
        System.out.println("  -> " + reply[0]);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /**
     * One agent socket: messages are a type byte, a big-endian int length and the body, one per
     * binary WebSocket frame. Type 0 (hello) is answered with a profile (type 1, console id -1: the
     * agent is connected to no console of its own); type 11 with flag 0 opens a TCP connection to
     * the peer and is accepted with type 10 flag 1; type 12 carries bytes of connection id both
     * ways; type 10 flag 2 closes it. Type 14 (a NUL-ended JSON request) /app/mixers/connect has the
     * agent reach the console at the request's ip (on the peer's port) over OSC and answer with a
     * profile naming it (console id, channel 0, the firmware its /info gave); then type 2 (a
     * NUL-ended key and a typed value) carries values both ways, keyed by OSC address, and the
     * app's sync (type 4) is answered with every value the agent has seen, then type 15.
     * The agent's heartbeat (type 5) is sent each second; the app answers it with type 6.
     */
    private final class Tunnel {
        private final Socket socket;
        private final OutputStream out;
        private final Map<Integer, Socket> peers = new HashMap<>();
        /** The agent's OSC socket to its console, while connected. */
        private DatagramSocket console;
        private int connectedId = -1;
        private String firmware = "";
        /** Every value the app set or the console sent, keyed by OSC address. */
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        Tunnel(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() throws IOException {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread heartbeat = new Thread(this::heartbeat, "relay heartbeat");
            heartbeat.setDaemon(true);
            heartbeat.start();
            while (true) {
                int opcode = in.readUnsignedByte() & 0x0F;
                int second = in.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) {
                    length = in.readUnsignedShort();
                } else if (length == 127) {
                    length = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] data = new byte[(int) length];
                in.readFully(data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    frame(8, new byte[0]);
                    return;
                } else if (opcode == 9) {
                    frame(10, data);
                } else if (opcode == 2) {
                    for (ByteBuffer message = ByteBuffer.wrap(data); message.remaining() >= 5; ) {
                        int type = message.get();
                        byte[] body = new byte[message.getInt()];
                        message.get(body);
                        handle(type, ByteBuffer.wrap(body));
                    }
                }
            }
        }

        /** Sends the agent's heartbeat each second until the socket closes. */
        private void heartbeat() {
            try {
                while (!socket.isClosed()) {
                    send(5, new byte[0]);
                    Thread.sleep(1000);
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("  heartbeat: " + e);
            }
        }

        private void handle(int type, ByteBuffer body) throws IOException {
            System.out.println("  tunnel message " + type + " (" + body.remaining() + " bytes)");
            if (type == 0) {
                send(1, profile());
            } else if (type == 14) {
                String json = new String(body.array(), body.position(), body.remaining(), StandardCharsets.UTF_8);
                System.out.println("  " + json);
                Matcher id = Pattern.compile("\"consoleId\"\\s*:\\s*(-?\\d+)").matcher(json);
                Matcher ip = Pattern.compile("\"ip\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
                if (json.contains("/app/mixers/connect") && id.find() && ip.find()) {
                    connect(Integer.parseInt(id.group(1)), ip.group(1));
                } else if (json.contains("/app/mixers/disconnect")) {
                    disconnect();
                }
            } else if (type == 2 && console != null) {
                String key = text(body, body.array().length);
                Object value = value(body);
                values.put(key, value);
                console.send(osc(key, value));
            } else if (type == 4) {
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    send(2, keyValue(value.getKey(), value.getValue()));
                }
                send(15, new byte[0]);
            } else if (type == 5) {
                send(6, new byte[0]);
            } else if (type == 11 && body.remaining() >= 9) {
                int id = body.getShort() & 0xFFFF;
                int kind = body.get();
                if (kind != 0) {
                    return;
                }
                // the address the app names is the console's on the agent's network; this relay
                // connects to the peer it was pointed at
                Socket peer = new Socket(peerHost, peerPort);
                synchronized (peers) {
                    peers.put(id, peer);
                }
                send(10, ByteBuffer.allocate(5).putShort((short) id).put((byte) 1).putShort((short) 0).array());
                Thread reader = new Thread(() -> pump(id, peer), "relay peer " + id);
                reader.setDaemon(true);
                reader.start();
            } else if (type == 12 && body.remaining() >= 5) {
                int id = body.getShort() & 0xFFFF;
                body.get();
                body.getShort();
                Socket peer;
                synchronized (peers) {
                    peer = peers.get(id);
                }
                if (peer != null) {
                    peer.getOutputStream().write(body.array(), body.position(), body.remaining());
                }
            } else if (type == 10 && body.remaining() >= 3) {
                Socket peer;
                synchronized (peers) {
                    peer = peers.remove(body.getShort() & 0xFFFF);
                }
                if (peer != null) {
                    peer.close();
                }
            }
        }

        /** The agent's profile: version 1.2, the console it is connected to (-1: none), channel 0, its firmware. */
        private byte[] profile() {
            byte[] name = firmware.getBytes(StandardCharsets.US_ASCII);
            return ByteBuffer.allocate(12 + name.length).put((byte) 1).put((byte) 2).putInt(connectedId).putInt(0).put(name)
                    .put((byte) 0).put((byte) 0).array();
        }

        /** Reaches the console, reads its firmware from /info, subscribes and sends the new profile. */
        private void connect(int id, String ip) throws IOException {
            disconnect();
            DatagramSocket link = new DatagramSocket();
            link.connect(new java.net.InetSocketAddress(ip, peerPort));
            link.setSoTimeout(3000);
            link.send(osc("/info", null));
            List<Object> reply = read(link);
            while (!reply.get(0).equals("/info") || reply.size() < 5) {
                reply = read(link);
            }
            firmware = String.valueOf(reply.get(4));
            link.setSoTimeout(0);
            link.send(osc("/xremote", null));
            console = link;
            connectedId = id;
            Thread listener = new Thread(() -> listen(link), "relay agent " + ip);
            listener.setDaemon(true);
            listener.start();
            send(1, profile());
        }

        private void disconnect() {
            if (console != null) {
                console.close();
                console = null;
                connectedId = -1;
            }
        }

        /** Carries each value the console sends to the app until the link closes. */
        private void listen(DatagramSocket link) {
            try {
                while (true) {
                    List<Object> message = read(link);
                    if (message.size() > 1) {
                        // a flag the app set goes back as a flag
                        Object value = values.get(message.get(0)) instanceof Boolean ? (Object) !message.get(1).equals(0) : message.get(1);
                        values.put((String) message.get(0), value);
                        send(2, keyValue((String) message.get(0), value));
                    }
                }
            } catch (IOException e) {
                System.out.println("  console: " + e);
            }
        }

        /** Reads one OSC message: its address, then its arguments. */
        private List<Object> read(DatagramSocket link) throws IOException {
            DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
            link.receive(packet);
            ByteBuffer in = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
            List<Object> message = new ArrayList<>();
            message.add(oscText(in));
            String tags = in.hasRemaining() ? oscText(in) : ",";
            for (char tag : tags.substring(1).toCharArray()) {
                if (tag == 'i') {
                    message.add(in.getInt());
                } else if (tag == 'f') {
                    message.add(in.getFloat());
                } else if (tag == 's') {
                    message.add(oscText(in));
                }
            }
            System.out.println("  console " + message);
            return message;
        }

        private String oscText(ByteBuffer in) {
            String text = text(in, in.limit());
            in.position(Math.min(in.limit(), (in.position() + 3) & ~3));
            return text;
        }

        /** One OSC message: the address and one argument (none for a null value; a flag is an int). */
        private DatagramPacket osc(String address, Object value) {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            oscText(message, address);
            if (value instanceof Float) {
                oscText(message, ",f");
                message.writeBytes(ByteBuffer.allocate(4).putFloat((Float) value).array());
            } else if (value instanceof Number || value instanceof Boolean) {
                oscText(message, ",i");
                int number = value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
                message.writeBytes(ByteBuffer.allocate(4).putInt(number).array());
            } else if (value != null) {
                oscText(message, ",s");
                oscText(message, String.valueOf(value));
            }
            return new DatagramPacket(message.toByteArray(), message.size());
        }

        private void oscText(ByteArrayOutputStream out, String text) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            out.writeBytes(bytes);
            out.writeBytes(new byte[4 - bytes.length % 4]);
        }

        /** A text up to its NUL (or the end), the NUL read. */
        private String text(ByteBuffer in, int end) {
            int start = in.position();
            while (in.position() < end && in.get() != 0) {
            }
            int length = in.position() - start - (in.get(in.position() - 1) == 0 ? 1 : 0);
            return new String(in.array(), start, length, StandardCharsets.UTF_8);
        }

        /** A typed value as the app writes it: a type byte, then the value (text and bytes to the end). */
        private Object value(ByteBuffer in) {
            int type = in.get();
            byte[] rest = new byte[Math.max(0, in.remaining())];
            switch (type) {
                case 0: return false;
                case 1: return true;
                case 2: return (int) in.getShort();
                case 3: return in.getInt();
                case 4: return in.getLong();
                case 5: return in.getFloat();
                case 6: in.get(rest); return new String(rest, StandardCharsets.UTF_8);
                case 7: in.get(rest); return rest;
                default: return null;
            }
        }

        private byte[] keyValue(String key, Object value) {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            message.writeBytes(key.getBytes(StandardCharsets.US_ASCII));
            message.write(0);
            if (value instanceof Boolean) {
                message.write((Boolean) value ? 1 : 0);
            } else if (value instanceof Float) {
                message.write(5);
                message.writeBytes(ByteBuffer.allocate(4).putFloat((Float) value).array());
            } else if (value instanceof Integer) {
                message.write(3);
                message.writeBytes(ByteBuffer.allocate(4).putInt((Integer) value).array());
            } else if (value instanceof Long) {
                message.write(4);
                message.writeBytes(ByteBuffer.allocate(8).putLong((Long) value).array());
            } else if (value instanceof byte[]) {
                message.write(7);
                message.writeBytes((byte[]) value);
            } else if (value != null) {
                message.write(6);
                message.writeBytes(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
            } else {
                message.write(8);
            }
            return message.toByteArray();
        }

        /** Carries the peer's bytes to the app until the peer closes, then closes the connection. */
        private void pump(int id, Socket peer) {
            byte[] buffer = new byte[4096];
            try {
                for (int read = peer.getInputStream().read(buffer); read > 0; read = peer.getInputStream().read(buffer)) {
                    ByteBuffer data = ByteBuffer.allocate(5 + read).putShort((short) id).put((byte) 0).putShort((short) 0);
                    data.put(buffer, 0, read);
                    send(12, data.array());
                }
                send(10, ByteBuffer.allocate(5).putShort((short) id).put((byte) 2).putShort((short) 0).array());
            } catch (IOException e) {
                System.out.println("  peer " + id + ": " + e);
            }
        }

        private void send(int type, byte[] body) throws IOException {
            frame(2, ByteBuffer.allocate(5 + body.length).put((byte) type).putInt(body.length).put(body).array());
        }

        private synchronized void frame(int opcode, byte[] data) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (data.length < 126) {
                frame.write(data.length);
            } else {
                frame.write(126);
                frame.write(data.length >> 8);
                frame.write(data.length & 0xFF);
            }
            frame.write(data);
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
