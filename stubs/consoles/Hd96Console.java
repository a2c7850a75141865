package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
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
 * Stand-in for the console that the app's hd96.DiscoveryService connects to (console 3, family
 * card 1): ZeroMQ-style framing (a 64-byte greeting with the NULL mechanism, a READY command, then
 * frames of a flags byte and a 1- or 8-byte length) on TCP 9990 for the control session and 5555
 * for the meter subscription. It is no console: it plays the console's side of the wire so the
 * app's connect, sync and parameter jobs run.
 * <p>
 * Control messages are the protobuf serialisation.Event: a parameter request (field 2, key in
 * identifier field 3/1) is answered with a parameter event (field 1) carrying the key's value from
 * the map (an empty console value for a key never set, which the app reads as 0, off or an empty
 * name); a parameter event from the app is kept in the map, value by key, and sent on to the other
 * clients. PING commands get a PONG. The meter port takes the subscription and sends no frames.
 * A line "set KEY VALUE" on standard input sets a value "on the console" and sends it to the
 * app (VALUE with a '.' is a float, a whole number an int32, anything else a string).
 * <p>
 * Start: {@code java stubs/consoles/Hd96Console.java}; the app connects with IP 127.0.0.1.
 */
public final class Hd96Console {

    /** Console values as the protobuf bytes of serialisation.ConsoleValue, by parameter key. */
    public final Map<String, byte[]> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public final List<ServerSocket> servers = new CopyOnWriteArrayList<>();
    public final List<Socket> sockets = new CopyOnWriteArrayList<>();
    public volatile boolean running = true;

    public Hd96Console() throws IOException {
        listen(9990, true);
        listen(5555, false);
        System.out.println("HD96 stand-in on 127.0.0.1:9990 (control) and 5555 (meters)");
    }

    public static void main(String[] args) throws IOException {
        Hd96Console console = new Hd96Console();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    private void listen(int port, boolean control) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        servers.add(server);
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    Thread session = new Thread(() -> serve(socket, control), "hd96-" + port);
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "hd96-accept-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** "set KEY VALUE": keeps the value and sends it to the app. */
    public void command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts.length < 3 || !parts[0].equals("set")) {
            System.out.println("unknown: " + line);
            return;
        }
        String text = parts[2];
        byte[] value;
        if (text.matches("-?\\d+")) {
            value = varintField(1, Long.parseLong(text));
        } else if (text.matches("-?\\d*\\.\\d+")) {
            int bits = Float.floatToIntBits(Float.parseFloat(text));
            value = new byte[] {0x15, (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
        } else {
            value = bytesField(3, text.getBytes(StandardCharsets.UTF_8));
        }
        values.put(parts[1], value);
        byte[] event = event(parts[1], value);
        for (OutputStream client : clients) {
            send(client, event, false);
        }
        System.out.println("set " + parts[1] + " " + text);
    }

    /** The value kept under the key: a Float, an Integer, a String, or null. */
    public Object value(String key) {
        byte[] value = values.get(key);
        if (value == null || value.length == 0) {
            return null;
        }
        int[] at = {1};
        switch (value[0] >> 3) {
            case 1: case 4: return (int) readVarint(value, at);
            case 2: return Float.intBitsToFloat((value[1] & 255) | (value[2] & 255) << 8 | (value[3] & 255) << 16 | (value[4] & 255) << 24);
            default:
                int length = (int) readVarint(value, at);
                return new String(value, at[0], length, StandardCharsets.UTF_8);
        }
    }

    public void stop() throws IOException {
        running = false;
        for (ServerSocket server : servers) {
            server.close();
        }
        for (Socket socket : sockets) {
            socket.close();
        }
    }

    private void serve(Socket socket, boolean control) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] greeting = new byte[64];
            in.readFully(greeting);
            byte[] own = new byte[64];
            own[0] = -1;
            own[9] = 0x7F;
            own[10] = 3;
            System.arraycopy("NULL".getBytes(StandardCharsets.US_ASCII), 0, own, 12, 4);
            own[32] = 1;
            ByteArrayOutputStream ready = new ByteArrayOutputStream();
            ready.write(5);
            ready.write("READY".getBytes(StandardCharsets.US_ASCII));
            ready.write(11);
            ready.write("Socket-Type".getBytes(StandardCharsets.US_ASCII));
            byte[] type = (control ? "ROUTER" : "PUB").getBytes(StandardCharsets.US_ASCII);
            ready.write(new byte[] {0, 0, 0, (byte) type.length});
            ready.write(type);
            synchronized (out) {
                out.write(own);
            }
            send(out, ready.toByteArray(), true);
            System.out.println((control ? "control" : "meter") + " client " + socket.getRemoteSocketAddress());
            if (control) {
                clients.add(out);
            }
            while (running) {
                int flags = in.readUnsignedByte();
                long length = (flags & 2) != 0 ? in.readLong() : in.readUnsignedByte();
                byte[] body = new byte[(int) length];
                in.readFully(body);
                if ((flags & 4) != 0) {
                    String name = new String(body, 1, body[0], StandardCharsets.US_ASCII);
                    if (name.equals("PING")) {
                        byte[] pong = new byte[5];
                        pong[0] = 4;
                        System.arraycopy("PONG".getBytes(StandardCharsets.US_ASCII), 0, pong, 1, 4);
                        send(out, pong, true);
                    }
                } else if (control) {
                    handle(out, body);
                } else {
                    System.out.println("meter subscription " + new String(body, StandardCharsets.US_ASCII).trim());
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                clients.remove(socket.getOutputStream());
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One serialisation.Event from the app. */
    private void handle(OutputStream out, byte[] event) {
        for (byte[][] field : fields(event)) {
            int number = field[0][0];
            if (number == 2) {
                // a parameter request: identifier (3) holds the key (1)
                for (byte[][] request : fields(field[1])) {
                    if (request[0][0] == 3) {
                        for (byte[][] identifier : fields(request[1])) {
                            if (identifier[0][0] == 1) {
                                String key = new String(identifier[1], StandardCharsets.UTF_8);
                                send(out, event(key, values.getOrDefault(key, new byte[0])), false);
                            }
                        }
                    }
                }
            } else if (number == 1) {
                // a parameter event: parameters (2) of key (1) and value (2)
                for (byte[][] parameterEvent : fields(field[1])) {
                    if (parameterEvent[0][0] != 2) {
                        continue;
                    }
                    String key = null;
                    byte[] value = new byte[0];
                    for (byte[][] parameter : fields(parameterEvent[1])) {
                        if (parameter[0][0] == 1) {
                            key = new String(parameter[1], StandardCharsets.UTF_8);
                        } else if (parameter[0][0] == 2) {
                            value = parameter[1];
                        }
                    }
                    if (key != null) {
                        values.put(key, value);
                        System.out.println("app set " + key + " " + value(key));
                        byte[] echo = event(key, value);
                        for (OutputStream client : clients) {
                            if (client != out) {
                                send(client, echo, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /** Event { parameterEvent (1) { contextID (1) 0, parameters (2) { key (1), value (2) } } }. */
    private static byte[] event(String key, byte[] value) {
        ByteArrayOutputStream parameter = new ByteArrayOutputStream();
        parameter.writeBytes(bytesField(1, key.getBytes(StandardCharsets.UTF_8)));
        parameter.writeBytes(bytesField(2, value));
        ByteArrayOutputStream parameterEvent = new ByteArrayOutputStream();
        parameterEvent.writeBytes(varintField(1, 0));
        parameterEvent.writeBytes(bytesField(2, parameter.toByteArray()));
        return bytesField(1, parameterEvent.toByteArray());
    }

    private static void send(OutputStream out, byte[] body, boolean command) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        if (body.length <= 255) {
            frame.write(command ? 4 : 0);
            frame.write(body.length);
        } else {
            frame.write(command ? 6 : 2);
            for (int shift = 56; shift >= 0; shift -= 8) {
                frame.write((int) ((long) body.length >> shift));
            }
        }
        frame.writeBytes(body);
        try {
            synchronized (out) {
                out.write(frame.toByteArray());
                out.flush();
            }
        } catch (IOException e) {
            // the client went away; its reader ends the session
        }
    }

    /** The protobuf fields of a message: {number}, payload (a length-delimited field's bytes). */
    private static List<byte[][]> fields(byte[] message) {
        List<byte[][]> fields = new java.util.ArrayList<>();
        int[] at = {0};
        while (at[0] < message.length) {
            long tag = readVarint(message, at);
            int wireType = (int) (tag & 7);
            byte[] payload;
            if (wireType == 0) {
                readVarint(message, at);
                payload = new byte[0];
            } else if (wireType == 5 || wireType == 1) {
                at[0] += wireType == 5 ? 4 : 8;
                payload = new byte[0];
            } else {
                int length = (int) readVarint(message, at);
                payload = java.util.Arrays.copyOfRange(message, at[0], at[0] + length);
                at[0] += length;
            }
            fields.add(new byte[][] {{(byte) (tag >> 3)}, payload});
        }
        return fields;
    }

    private static long readVarint(byte[] data, int[] at) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[at[0]++];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static byte[] varintField(int number, long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(number << 3);
        do {
            long bits = value & 0x7F;
            value >>>= 7;
            out.write((int) (value != 0 ? bits | 0x80 : bits));
        } while (value != 0);
        return out.toByteArray();
    }

    private static byte[] bytesField(int number, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(number << 3 | 2);
        int length = payload.length;
        do {
            int bits = length & 0x7F;
            length >>>= 7;
            out.write(length != 0 ? bits | 0x80 : bits);
        } while (length != 0);
        out.writeBytes(payload);
        return out.toByteArray();
    }
}
