package devices;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the rack-plugin host that the SuperRack integration talks to (Tools > SuperRack;
 * client wavesremote.WavesRemoteClient and SnapshotManager). No host is rebuilt: it keeps a list of
 * snapshot names and the current snapshot number, nothing more. It probes the group ff12::7776 on
 * UDP 40123 on the given interface, reads the app's TCP port from the reply, connects and
 * exchanges the app's frames (int 1, "Wave", int type, then for type 5 an int length and one OSC
 * message; types 2 and 4 carry one int): it answers GetListOfSnapshots, GetCurrentSnapshotNumber,
 * and RecallSnapshot, StoreSnapshotAs, SetSnapshotName, DeleteSnapshot and MoveSnapshot with a
 * ResultCommand ("succeeded" or "failed"), keeps what HighlightSnapshot and ShowRackByID name, and
 * sends a keep-alive every second. When the app closes the connection it probes again.
 *
 * <pre>java stubs/devices/SuperRackHost.java [interface]</pre>
 * The interface (eth0 unless named) must be the one chosen in the app's SuperRack Settings; see
 * the README for the network namespace it runs in. Lines on standard input: {@code set N NAME}
 * stores snapshot N (0 to the count) under NAME, {@code set current N} recalls it; both are sent
 * to the app as the host would.
 */
public final class SuperRackHost {

    public static final int PORT = 40123;
    public static final String PREFIX = "/waves.com/remote/";

    public final NetworkInterface networkInterface;
    public final MulticastSocket probeSocket;
    /** The snapshot names by number. */
    public final List<String> snapshots = new ArrayList<>();
    public volatile int current;
    /** What the app last sent that has no list of its own (HighlightSnapshot, ShowRackByID). */
    public final Map<String, Integer> values = new ConcurrentHashMap<>();
    public volatile Socket connection;
    public volatile int keepAlives;
    private DataOutputStream output;
    private volatile boolean running = true;

    public SuperRackHost(NetworkInterface networkInterface) throws IOException {
        this.networkInterface = networkInterface;
        probeSocket = new MulticastSocket(0);
        probeSocket.setNetworkInterface(networkInterface);
        probeSocket.setSoTimeout(500);
    }

    public static void main(String[] args) throws Exception {
        SuperRackHost host = new SuperRackHost(NetworkInterface.getByName(args.length > 0 ? args[0] : "eth0"));
        host.start();
        System.out.println("host probing ff12::7776 port " + PORT + " on " + host.networkInterface.getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            host.typed(line.trim());
        }
    }

    /** Probes, connects and serves one connection after another on a background thread. */
    public void start() {
        Thread thread = new Thread(() -> {
            while (running) {
                try {
                    InetSocketAddress app = probe();
                    if (app != null) {
                        serve(new Socket(app.getAddress(), app.getPort()));
                    }
                } catch (IOException e) {
                    if (running) {
                        System.out.println("host: " + e);
                        pause();
                    }
                }
            }
        }, "host-probe");
        thread.setDaemon(true);
        thread.start();
        Thread keepAlive = new Thread(() -> {
            while (running) {
                pause();
                send(frame(4, new byte[4]));
            }
        }, "host-keep-alive");
        keepAlive.setDaemon(true);
        keepAlive.start();
    }

    public void stop() throws IOException {
        running = false;
        probeSocket.close();
        Socket socket = connection;
        if (socket != null) {
            socket.close();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One probe to the group; the app's TCP address from its reply, or null. */
    private InetSocketAddress probe() throws IOException {
        byte[] probe = frame(2, new byte[4]);
        probeSocket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName("ff12::7776"), PORT));
        byte[] buffer = new byte[512];
        DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
        try {
            probeSocket.receive(reply);
        } catch (SocketTimeoutException e) {
            return null;
        }
        ByteBuffer data = ByteBuffer.wrap(buffer, 0, reply.getLength());
        if (reply.getLength() < 64 || data.getInt(0) != 1 || data.getInt(8) != 2) {
            return null;
        }
        int port = data.getShort(38) & 0xFFFF;
        String name = new String(buffer, 64, Math.min(data.getInt(60), reply.getLength() - 64), StandardCharsets.UTF_8);
        System.out.println("reply from " + name + " at " + reply.getAddress().getHostAddress() + ", TCP " + port);
        return new InetSocketAddress(reply.getAddress(), port);
    }

    /** Reads the app's frames until it closes the connection. */
    private void serve(Socket socket) throws IOException {
        connection = socket;
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            synchronized (this) {
                output = new DataOutputStream(socket.getOutputStream());
            }
            System.out.println("connected to " + socket.getRemoteSocketAddress());
            while (true) {
                int version = in.readInt();
                in.readInt();
                int type = in.readInt();
                if (version != 1) {
                    throw new IOException("not a frame");
                }
                if (type == 1) {
                    byte[] header = new byte[32];
                    in.readFully(header);
                    in.readFully(new byte[ByteBuffer.wrap(header).getInt(28)]);
                    System.out.println("identification");
                } else if (type == 5) {
                    byte[] message = new byte[in.readInt()];
                    in.readFully(message);
                    handle(message);
                } else {
                    in.readInt();
                    if (type == 4 && keepAlives++ == 0) {
                        System.out.println("keep-alive");
                    }
                }
            }
        } finally {
            synchronized (this) {
                output = null;
            }
            connection = null;
            System.out.println("disconnected");
        }
    }

    /** One OSC message from the app. */
    private void handle(byte[] message) {
        ByteBuffer in = ByteBuffer.wrap(message);
        String address = string(in);
        String tags = string(in);
        List<Object> args = new ArrayList<>();
        for (char tag : tags.substring(1).toCharArray()) {
            args.add(tag == 'i' ? (Object) in.getInt() : string(in));
        }
        System.out.println(address + " " + args);
        String command = address.substring(address.lastIndexOf('/') + 1);
        int id = (Integer) args.get(0);
        boolean done = false;
        synchronized (snapshots) {
            // the snapshot or rack number: (id, number), or (id, 1 or from, number[, name])
            int number = args.size() > 2 ? (Integer) args.get(2) : args.size() > 1 ? (Integer) args.get(1) : 0;
            switch (command) {
                case "GetListOfSnapshots":
                    sendList(id);
                    return;
                case "GetCurrentSnapshotNumber":
                    sendMessage("GiveCurrentSnapshotNumber", id, current);
                    return;
                case "RecallSnapshot":
                    if (done = number < snapshots.size()) {
                        current = number;
                    }
                    break;
                case "StoreSnapshotAs":
                    if (done = number <= snapshots.size()) {
                        store(number, (String) args.get(3));
                        current = number;
                    }
                    break;
                case "SetSnapshotName":
                    if (done = number < snapshots.size()) {
                        snapshots.set(number, (String) args.get(3));
                    }
                    break;
                case "DeleteSnapshot":
                    if (done = number < snapshots.size()) {
                        snapshots.remove(number);
                    }
                    break;
                case "MoveSnapshot":
                    int from = (Integer) args.get(1);
                    if (done = from < snapshots.size() && number < snapshots.size()) {
                        snapshots.add(number, snapshots.remove(from));
                    }
                    break;
                default:
                    values.put(command, number);
                    return;
            }
        }
        sendMessage("ResultCommand", id, 0, done ? "succeeded" : "failed");
    }

    /** A line typed on the host: set N NAME, or set current N. */
    public void typed(String line) {
        String[] fields = line.split(" ", 3);
        if (fields.length == 3 && fields[0].equals("set") && fields[1].equals("current")) {
            current = Integer.parseInt(fields[2]);
            sendMessage("GiveCurrentSnapshotNumber", 0, current);
        } else if (fields.length == 3 && fields[0].equals("set") && fields[1].matches("\\d+")) {
            synchronized (snapshots) {
                store(Math.min(Integer.parseInt(fields[1]), snapshots.size()), fields[2]);
                sendList(0);
            }
        } else {
            System.out.println("? " + line);
        }
    }

    private void store(int number, String name) {
        if (number == snapshots.size()) {
            snapshots.add(name);
        } else {
            snapshots.set(number, name);
        }
    }

    private void sendList(int id) {
        List<Object> args = new ArrayList<>(List.of(id, snapshots.size()));
        for (int i = 0; i < snapshots.size(); i++) {
            args.add(i);
            args.add(snapshots.get(i));
        }
        sendMessage("GiveListOfSnapshot", args.toArray());
    }

    private void sendMessage(String command, Object... args) {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        StringBuilder tags = new StringBuilder(",");
        for (Object arg : args) {
            tags.append(arg instanceof String ? 's' : 'i');
        }
        writeString(message, PREFIX + command);
        writeString(message, tags.toString());
        for (Object arg : args) {
            if (arg instanceof String) {
                writeString(message, (String) arg);
            } else {
                message.writeBytes(ByteBuffer.allocate(4).putInt((Integer) arg).array());
            }
        }
        byte[] bytes = message.toByteArray();
        send(frame(5, ByteBuffer.allocate(4 + bytes.length).putInt(bytes.length).put(bytes).array()));
    }

    private synchronized void send(byte[] frame) {
        if (output != null) {
            try {
                output.write(frame);
                output.flush();
            } catch (IOException e) {
                output = null;
            }
        }
    }

    private static byte[] frame(int type, byte[] payload) {
        return ByteBuffer.allocate(12 + payload.length).putInt(1).put("Wave".getBytes(StandardCharsets.US_ASCII))
                .putInt(type).put(payload).array();
    }

    private static void writeString(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeBytes(bytes);
        out.writeBytes(new byte[4 - bytes.length % 4]);
    }

    private static String string(ByteBuffer in) {
        int start = in.position();
        int end = start;
        while (in.get(end) != 0) {
            end++;
        }
        in.position(Math.min(in.limit(), start + (end - start) / 4 * 4 + 4));
        return new String(in.array(), start, end - start, StandardCharsets.UTF_8);
    }
}
