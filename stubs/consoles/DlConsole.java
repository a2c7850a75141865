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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for a Mackie DL console on its TCP control port (console 9, the app's
 * blob.deviceclient.DeviceConnector with dl32s.MixerClient). It is no console: it plays the
 * console's side of the wire so the app's connect, sync and parameter jobs run.
 * <p>
 * Packets: 0xAB, flags, word count (big endian), mode (bit 1: reply), marker, 16-bit checksum;
 * with words, the data words and a 32-bit checksum follow. It answers marker 3 (kind: the model,
 * from the command line) and 4 (span, zero), the show request (marker 0x0C) with every value of
 * its map as a parameter packet and then an empty show file, and every other request with a
 * header-only reply (the keep-alive). Parameter (0x13) and name (0x18) packets are kept in the map
 * under their address (index, "/cfg/" index, "/show/" index, "/name/" index) and sent on to the
 * other clients. A line "set ADDRESS VALUE" on standard input sets a value "on the console".
 * <p>
 * Start: {@code java stubs/consoles/DlConsole.java [port] [model]} (default 50001, model 0).
 */
public final class DlConsole {

    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    public final ServerSocket server;
    public final Thread accept;
    public final int model;
    public volatile boolean running = true;

    public DlConsole(int port, int model) throws IOException {
        this.model = model;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        accept = new Thread(this::acceptClients, "dl-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("DL stand-in on 127.0.0.1:" + port + " as model " + model);
    }

    public static void main(String[] args) throws IOException {
        DlConsole console = new DlConsole(args.length > 0 ? Integer.parseInt(args[0]) : 50001,
                args.length > 1 ? Integer.parseInt(args[1]) : 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
        console.stop();
    }

    /** "set ADDRESS VALUE": a value with a point is a float, a number an int, else a name. */
    public void command(String line) {
        String[] parts = line.trim().split("\\s+", 3);
        if (parts.length != 3 || !parts[0].equals("set")) {
            return;
        }
        Object value;
        if (parts[1].startsWith("/name/")) {
            value = parts[2];
        } else if (parts[2].contains(".")) {
            value = Float.floatToIntBits(Float.parseFloat(parts[2]));
        } else {
            value = Integer.parseInt(parts[2]);
        }
        values.put(parts[1], value);
        broadcast(null, valuePacket(parts[1], value));
        System.out.println("set " + parts[1] + " = " + value);
    }

    public void stop() throws IOException {
        running = false;
        server.close();
        // the port is free only once the accept call has returned, so that a console started again
        // on it at once can bind it
        try {
            accept.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        for (OutputStream out : clients) {
            out.close();
        }
    }

    private void acceptClients() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread client = new Thread(() -> serve(socket), "dl-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        try (Socket s = socket) {
            out = s.getOutputStream();
            clients.add(out);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[8];
            while (running) {
                in.readFully(header, 0, 1);
                if (header[0] != (byte) 0xAB) {
                    continue;
                }
                in.readFully(header, 1, 7);
                int words = (header[2] & 0xFF) << 8 | header[3] & 0xFF;
                byte[] data = new byte[words == 0 ? 0 : words * 4];
                in.readFully(data);
                if (words != 0) {
                    in.readFully(new byte[4]);
                }
                handle(out, header, data);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            clients.remove(out);
        }
    }

    private void handle(OutputStream out, byte[] header, byte[] data) throws IOException {
        int mode = header[4];
        int marker = header[5];
        if ((mode & 1) != 0) {
            return; // the app's reply to a packet of ours
        }
        ByteBuffer words = ByteBuffer.wrap(data);
        if (marker == 0x03) {
            System.out.println("kind " + model);
            send(out, packet(header[1], 1, 0x03, ByteBuffer.allocate(4).putInt(model << 16).array()));
        } else if (marker == 0x04) {
            System.out.println("span");
            send(out, packet(header[1], 1, 0x04, new byte[4]));
        } else if (marker == 0x0C) {
            System.out.println("show: " + values.size() + " values");
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                send(out, valuePacket(entry.getKey(), entry.getValue()));
            }
            send(out, packet(header[1], 1, 0x0C, show()));
        } else if ((marker == 0x13 || marker == 0x18) && data.length >= 12) {
            int index = words.getInt();
            int type = words.getInt();
            String prefix = type == 0x10200 ? "/cfg/" : type == 0x10300 ? "/show/" : "";
            String address = (marker == 0x18 ? "/name/" : prefix) + index;
            Object value = marker == 0x18 ? name(data) : (Object) words.getInt();
            values.put(address, value);
            System.out.println("value " + address + " = " + value);
            broadcast(out, packet(header[1], 0, marker, data));
            send(out, packet(header[1], 1, marker, null));
        } else {
            send(out, packet(header[1], 1, marker, null));
        }
    }

    /** The app reverses the bytes of each data word, and turns them back on receipt. */
    private static byte[] swap(byte[] data) {
        byte[] swapped = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            swapped[i] = data[(i & ~3) + 3 - (i & 3)];
        }
        return swapped;
    }

    /** A name starts after index and type and ends with a zero. */
    private static String name(byte[] data) {
        byte[] text = swap(data);
        int end = 8;
        while (end < text.length && text[end] != 0) {
            end++;
        }
        return new String(text, 8, end - 8, StandardCharsets.UTF_8);
    }

    private static byte[] valuePacket(String address, Object value) {
        int type = address.startsWith("/cfg/") ? 0x10200 : address.startsWith("/show/") ? 0x10300 : 0x10500;
        int index = Integer.parseInt(address.substring(address.lastIndexOf('/') + 1));
        if (value instanceof Integer) {
            return packet((byte) 0, 0, 0x13, ByteBuffer.allocate(12).putInt(index).putInt(type).putInt((Integer) value).array());
        }
        byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[8 + (text.length / 4 + 1) * 4];
        System.arraycopy(text, 0, data, 8, text.length);
        data = swap(data);
        ByteBuffer.wrap(data).putInt(index).putInt(type);
        return packet((byte) 0, 0, 0x18, data);
    }

    /** The show reply: 16 bytes, then a zip holding an empty Show.dat (no scenes). */
    private static byte[] show() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[16]);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("Show.dat"));
            zip.closeEntry();
        }
        while (bytes.size() % 4 != 0) {
            bytes.write(0);
        }
        return swap(bytes.toByteArray());
    }

    private static byte[] packet(byte flags, int mode, int marker, byte[] data) {
        int words = data == null ? 0 : data.length / 4;
        ByteBuffer packet = ByteBuffer.allocate(8 + (data == null ? 0 : data.length + 4));
        packet.put((byte) 0xAB).put(flags).putShort((short) words).put((byte) mode).put((byte) marker);
        packet.putShort((short) checksum(packet.array(), 0, 6));
        if (data != null) {
            packet.put(data).putInt(checksum(data, 0, data.length));
        }
        return packet.array();
    }

    private static int checksum(byte[] bytes, int from, int to) {
        int sum = -1;
        for (int i = from; i < to; i++) {
            sum -= bytes[i] & 0xFF;
        }
        return sum;
    }

    private void send(OutputStream out, byte[] packet) throws IOException {
        synchronized (out) {
            out.write(packet);
            out.flush();
        }
    }

    private void broadcast(OutputStream from, byte[] packet) {
        for (OutputStream out : clients) {
            if (out != from) {
                try {
                    send(out, packet);
                } catch (IOException e) {
                    clients.remove(out);
                }
            }
        }
    }
}
