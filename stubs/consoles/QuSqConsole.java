package consoles;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the A&H consoles that speak 0x7F-framed TCP: the relay family (SQ, SQ+, CQ,
 * Qu-5/6/7; relay.RelayClient, frames 7f code int32-length body) and the Qu family
 * (session8.QuConnection, frames 7f type int16-length body). It plays the console side of the
 * app's own client: the handshake, the UDP port exchange and keep-alive, and it keeps every frame
 * the app sends in a map keyed by its code and address bytes, sending each change on to the other
 * clients; parameters (0xF7 frames) are kept by the address the app writes. No console is
 * rebuilt; the model code and firmware it reports are typed on its command line.
 *
 * <pre>java stubs/consoles/QuSqConsole.java relay|qu MODEL FW1.FW2.FW3 [TCP port]</pre>
 * The relay family listens on 51326 (SQ+ on 51330), the Qu family on 51326, on 127.0.0.1; the
 * console's UDP side is an ephemeral port it announces. A line {@code set ADDRESS VALUE} on
 * standard input (the address as printed, e.g. 1803/88/32) sets that parameter on every client,
 * as a change made on the console. The Qu family also holds scenes: {@code scene INDEX NAME} (index
 * from 0; no name clears it), {@code current INDEX} and {@code next INDEX}; the app's store (15/6,
 * then a code 23 frame with the name), load (15/7) and delete (15/8) change them.
 */
public final class QuSqConsole {

    public final boolean relay;
    public final int model;
    public final int[] firmware;
    public final ServerSocket server;
    public final DatagramSocket udp;
    /** Parameter values by address, as the app writes the address (relay: id/send/track). */
    public final Map<String, Integer> params = new ConcurrentHashMap<>();
    /** Last body per other frame (code and first address bytes, in hex), as the app sent it. */
    public final Map<String, byte[]> values = new ConcurrentHashMap<>();
    public final List<Client> clients = new CopyOnWriteArrayList<>();
    /** The Qu's used scenes by index, with their names. */
    public final Map<Integer, String> scenes = new ConcurrentSkipListMap<>();
    /** The Qu's current and next scene, parameters 15/13 and 15/12. */
    public static final String CURRENT = "4/15/13/4/0/0";
    public static final String NEXT = "4/15/12/4/0/0";
    public volatile boolean running = true;

    public QuSqConsole(boolean relay, int model, int[] firmware, int port) throws IOException {
        this.relay = relay;
        this.model = model;
        this.firmware = firmware;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println("usage: java stubs/consoles/QuSqConsole.java relay|qu MODEL FW1.FW2.FW3 [TCP port]");
            return;
        }
        String[] parts = args[2].split("\\.");
        int[] firmware = new int[3];
        for (int i = 0; i < firmware.length && i < parts.length; i++) {
            firmware[i] = Integer.parseInt(parts[i]);
        }
        QuSqConsole console = new QuSqConsole(args[0].equals("relay"), Integer.parseInt(args[1]), firmware,
                args.length > 3 ? Integer.parseInt(args[3]) : 51326);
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
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread("keepalive", () -> {
            while (running) {
                for (Client client : clients) {
                    // type 5 refreshes a relay client's heartbeat, type 37 a Qu client's
                    client.sendUdp(relay ? 5 : 37, new byte[0]);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        System.out.println("console " + (relay ? "relay" : "qu") + " model " + model + " on " + server.getLocalSocketAddress()
                + ", UDP " + udp.getLocalPort());
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        udp.close();
        for (Client client : clients) {
            client.socket.close();
        }
    }

    /** {@code set ADDRESS VALUE}: the parameter is kept and sent to every client. */
    public void command(String line) {
        String[] scene = line.split("\\s+", 3);
        if (scene[0].equals("scene") && scene.length > 1) {
            int index = Integer.parseInt(scene[1]);
            if (scene.length > 2) {
                scenes.put(index, scene[2]);
            } else {
                scenes.remove(index);
            }
            System.out.println("scene " + index + " = " + scenes.getOrDefault(index, "(unused)"));
            for (Client client : clients) {
                client.send(22, sceneNames(List.of(index)));
            }
            return;
        }
        if (scene[0].equals("current") || scene[0].equals("next")) {
            line = "set " + (scene[0].equals("current") ? CURRENT : NEXT) + " " + (scene.length > 1 ? scene[1] : "");
        }
        String[] words = line.split("\\s+");
        if (words.length != 3 || !words[0].equals("set")) {
            System.out.println("? set ADDRESS VALUE (ADDRESS as printed, e.g. 1803/88/32), scene INDEX [NAME], current INDEX, next INDEX");
            return;
        }
        int value = Integer.parseInt(words[2]);
        params.put(words[1], value);
        System.out.println("set " + words[1] + " = " + value);
        for (Client client : clients) {
            client.sendParam(words[1], value);
        }
    }

    /** A scene command of the app: 6 stores, 7 loads (the current scene follows), 8 deletes. */
    public void sceneCommand(int command, int index) {
        if (command == 6) {
            scenes.putIfAbsent(index, "");
            System.out.println("store scene " + index + " = " + scenes.get(index));
        } else if (command == 7) {
            System.out.println("load scene " + index);
            command("current " + index);
        } else {
            scenes.remove(index);
            System.out.println("delete scene " + index);
            for (Client client : clients) {
                client.send(22, sceneNames(List.of(index)));
            }
        }
    }

    /** A scene-names body: a short, then 40 bytes a scene (index, used flag, five spare, a 32-byte name). */
    public byte[] sceneNames(Iterable<Integer> indexes) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(1);
        body.write(0);
        for (int index : indexes) {
            String name = scenes.get(index);
            byte[] record = new byte[40];
            record[0] = (byte) index;
            record[1] = (byte) (index >> 8);
            record[2] = (byte) (name == null ? 0 : 1);
            byte[] text = (name == null ? "" : name).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, record, 8, Math.min(text.length, 32));
            body.write(record, 0, record.length);
        }
        return body.toByteArray();
    }

    /** The address of a parameter frame: relay id (two bytes)/send/track, Qu its six bytes. */
    public String address(byte[] frame) {
        if (relay) {
            return ((frame[1] & 0xff) << 8 | frame[2] & 0xff) + "/" + (frame[3] & 0xff) + "/" + (frame[4] & 0xff);
        }
        StringBuilder address = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            address.append(i == 0 ? "" : "/").append(frame[i] & 0xff);
        }
        return address.toString();
    }

    /** The code and the first two body bytes, the address of a parameter frame. */
    public static String key(int code, byte[] body) {
        StringBuilder key = new StringBuilder(String.format("%02x", code));
        for (int i = 0; i < Math.min(2, body.length); i++) {
            key.append(String.format(" %02x", body[i]));
        }
        return key.toString();
    }

    public static int short16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    public static String shortHex(byte[] bytes) {
        String text = hex(bytes);
        return text.length() > 64 ? text.substring(0, 64) + "... (" + bytes.length + " bytes)" : text;
    }

    public static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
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

        public Client(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (running) {
                    int head = in.readUnsignedByte();
                    if (head == 0xf7) {
                        // a parameter: address bytes, then the value as a little-endian short
                        byte[] frame = new byte[relay ? 7 : 8];
                        in.readFully(frame);
                        int value = (short) short16(frame, frame.length - 2);
                        String address = address(frame);
                        String[] parts = address.split("/");
                        if (!relay && parts[1].equals("15") && parts[2].matches("[678]")) {
                            sceneCommand(Integer.parseInt(parts[2]), value);
                            continue;
                        }
                        params.put(address, value);
                        System.out.println("set " + address + " = " + value);
                        for (Client client : clients) {
                            if (client != this) {
                                client.sendParam(address, value);
                            }
                        }
                        continue;
                    }
                    if (head != 0x7f) {
                        continue;
                    }
                    int code = in.readUnsignedByte();
                    // lengths and values are little-endian, as the app's ByteStream writes them
                    int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                    if (relay) {
                        length |= in.readUnsignedByte() << 16 | in.readUnsignedByte() << 24;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    System.out.println("got " + String.format("%02x", code) + " " + shortHex(body));
                    handle(code, body);
                }
            } catch (IOException e) {
                System.out.println("client closed");
            } finally {
                clients.remove(this);
            }
        }

        public void handle(int code, byte[] body) {
            if (relay) {
                if (code == 1 && body.length == 0) {
                    // the parameter reply: model code, three firmware bytes, a short, six spare
                    send(2, new byte[]{(byte) model, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2], 0, 0, 0, 0, 0, 4, 0, 0});
                } else if ((code == 11 || code == 12) && body.length == 2) {
                    // the access flag is answered with the short value of the next code
                    send(code + 1, body);
                } else if (code == 0 && body.length == 2) {
                    udpPort = short16(body, 0);
                    send(0, new byte[]{(byte) udp.getLocalPort(), (byte) (udp.getLocalPort() >> 8)});
                } else if ((code == 0x14 || code == 0x15) && body.length == 0) {
                    // the sync's first request (SQ, CQ 0x14, Qu-5/6/7 0x15): a short dump (raw data, code 4) of neutral bytes
                    // ends the sync; then every kept frame follows as the console sends a change
                    send(4, new byte[2]);
                    for (Map.Entry<String, Integer> param : params.entrySet()) {
                        sendParam(param.getKey(), param.getValue());
                    }
                } else {
                    request(code, body);
                }
            } else {
                if (code == 0 && body.length == 2) {
                    // the meter subscribe carries the app's UDP port; the answer gives ours
                    udpPort = short16(body, 0);
                    send(0, new byte[]{(byte) udp.getLocalPort(), (byte) (udp.getLocalPort() >> 8)});
                } else if (code == 4 && body.length == 2 && body[0] == 0) {
                    // the firmware request: model, major, minor, revision
                    send(1, new byte[]{(byte) model, (byte) firmware[0], (byte) firmware[1], (byte) firmware[2]});
                } else if (code == 4 && body.length == 2 && body[0] == 2) {
                    // the dump request: an empty dump (code 6), then what was set, as changes
                    send(6, new byte[0]);
                    for (Map.Entry<String, Integer> param : params.entrySet()) {
                        sendParam(param.getKey(), param.getValue());
                    }
                    for (Map.Entry<String, byte[]> value : values.entrySet()) {
                        if (value.getKey().startsWith("08")) {
                            send(8, value.getValue());
                        }
                    }
                } else if (code == 4 && body.length == 2 && body[0] == 0x0f) {
                    // the scene names request: the used scenes (code 22)
                    send(22, sceneNames(scenes.keySet()));
                } else if (code == 4 && body.length == 2 && body[0] == 0x07) {
                    // the scene index request: next and current scene (code 11)
                    int next = params.getOrDefault(NEXT, 0);
                    int current = params.getOrDefault(CURRENT, 0);
                    send(11, new byte[]{(byte) next, (byte) (next >> 8), (byte) current, (byte) (current >> 8)});
                } else if (code == 0x17 && body.length >= 8) {
                    // a scene stored with its name: index, update flag, five spare, the name
                    int end = 8;
                    while (end < body.length && body[end] != 0) {
                        end++;
                    }
                    int index = short16(body, 0);
                    scenes.put(index, new String(body, 8, end - 8, StandardCharsets.UTF_8));
                    System.out.println("store scene " + index + " = " + scenes.get(index));
                    for (Client client : clients) {
                        client.send(22, sceneNames(List.of(index)));
                    }
                } else if (code == 8) {
                    // a channel name: kept and sent on to the other clients
                    request(code, body);
                    for (Client client : clients) {
                        if (client != this) {
                            client.send(code, body);
                        }
                    }
                } else {
                    request(code, body);
                }
            }
        }

        /** Any other frame (a request or subscription) is kept as the app sent it. */
        public void request(int code, byte[] body) {
            values.put(key(code, body), body);
        }

        public synchronized void send(int code, byte[] body) {
            try {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                frame.write(0x7f);
                frame.write(code);
                frame.write(body.length);
                frame.write(body.length >>> 8);
                if (relay) {
                    frame.write(body.length >>> 16);
                    frame.write(body.length >>> 24);
                }
                frame.write(body);
                OutputStream out = socket.getOutputStream();
                out.write(frame.toByteArray());
                out.flush();
            } catch (IOException e) {
                System.out.println("send failed: " + e.getMessage());
            }
        }

        public synchronized void sendParam(String address, int value) {
            String[] parts = address.split("/");
            byte[] frame = new byte[relay ? 8 : 9];
            frame[0] = (byte) 0xf7;
            if (relay) {
                int id = Integer.parseInt(parts[0]);
                frame[1] = (byte) 0xff;
                frame[2] = (byte) (id >> 8);
                frame[3] = (byte) id;
                frame[4] = (byte) Integer.parseInt(parts[1]);
                frame[5] = (byte) (parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
            } else {
                for (int i = 0; i < 6; i++) {
                    frame[1 + i] = (byte) Integer.parseInt(parts[i]);
                }
            }
            frame[frame.length - 2] = (byte) value;
            frame[frame.length - 1] = (byte) (value >> 8);
            try {
                socket.getOutputStream().write(frame);
            } catch (IOException e) {
                System.out.println("send failed: " + e.getMessage());
            }
        }

        public void sendUdp(int code, byte[] body) {
            if (udpPort <= 0) {
                return;
            }
            byte[] frame = relay ? new byte[]{0x7f, (byte) code, 0, 0, 0, 0} : new byte[]{0x7f, (byte) code, 0, 0};
            try {
                udp.send(new DatagramPacket(frame, frame.length, socket.getInetAddress(), udpPort));
            } catch (IOException e) {
                System.out.println("udp send failed: " + e.getMessage());
            }
        }
    }
}
