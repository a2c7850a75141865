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
import java.nio.ByteOrder;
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
 * its map as a parameter packet and then the show file, and every other request with a
 * header-only reply (the keep-alive). Parameter (0x13) and name (0x18) packets are kept in the map
 * under their address (index, "/cfg/" index, "/show/" index, "/name/" index) and sent on to the
 * other clients. A line "set ADDRESS VALUE" on standard input sets a value "on the console".
 * <p>
 * Scenes: the show file (Show.dat, as the app's showfile.ShowReader reads it) carries the safe
 * flags ("/show/N", one per channel and one for all) and the scene names, 1 up, in a list without
 * gaps as the app's snapshot list keeps them. Scene packets (marker 0x07, first word 1 load, 2
 * save, 3 delete, 5 rename) are printed, kept (a load moves the current scene "/cfg/8", a delete
 * takes the scene out and the later ones move up, a save adds a new scene, a rename names it) and
 * sent on to every client, which is how the app learns of them. "set /scene/N NAME" names scene N
 * on the console.
 * <p>
 * Start: {@code java stubs/consoles/DlConsole.java [port] [model]} (default 50001, model 0).
 */
public final class DlConsole {

    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    /** Scene N's name at N - 1. */
    public final List<String> scenes = new CopyOnWriteArrayList<>();
    public final ServerSocket server;
    public final Thread accept;
    public final int model;
    /** The safe flags of the show file: the app's channel count of the model, and one more. */
    public final int flags;
    public volatile boolean running = true;

    public DlConsole(int port, int model) throws IOException {
        this.model = model;
        // the channel counts of the app's models for pages 0..5 (MixerModel.getTotalChannels)
        flags = new int[] { 63, 63, 77, 45, 45, 37 }[model] + 1;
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
        if (parts[1].startsWith("/scene/")) {
            scene(Integer.parseInt(parts[1].substring(7)), parts[2]);
            System.out.println("scene " + parts[1].substring(7) + " = " + parts[2]);
            return;
        } else if (parts[1].startsWith("/name/")) {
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
        } else if (marker == 0x07 && data.length >= 8) {
            scene(words.getInt(), words.getInt(), data);
            send(out, packet(header[1], 1, marker, null));
        } else if ((marker == 0x13 || marker == 0x18) && data.length >= 12) {
            int index = words.getInt();
            int type = words.getInt();
            String prefix = type == 0x10200 ? "/cfg/" : type == 0x10300 ? "/show/" : "";
            String address = (marker == 0x18 ? "/name/" : prefix) + index;
            Object value = marker == 0x18 ? name(data, 8) : (Object) words.getInt();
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

    /** A name starts at FROM (after index and type, or a scene's word, index and time) and ends with a zero. */
    private static String name(byte[] data, int from) {
        byte[] text = swap(data);
        int end = from;
        while (end < text.length && text[end] != 0) {
            end++;
        }
        return new String(text, from, end - from, StandardCharsets.UTF_8);
    }

    /** A scene packet of the app: printed, kept and sent on to every client. */
    private synchronized void scene(int signature, int index, byte[] data) {
        if (signature == 1) {
            System.out.println("scene load " + index);
            values.put("/cfg/8", index);
            broadcast(null, packet((byte) 0, 0, 0x07, data));
        } else if (signature == 2) {
            // the app makes the saved scene its current one itself
            System.out.println("scene save " + index);
            values.put("/cfg/8", index);
            scene(index, null);
        } else if (signature == 3 && index >= 1 && index <= scenes.size()) {
            System.out.println("scene delete " + index + " " + scenes.remove(index - 1));
            broadcast(null, packet((byte) 0, 0, 0x07, data));
        } else if (signature == 5 && data.length >= 12) {
            System.out.println("scene rename " + index + " = " + name(data, 12));
            scene(index, name(data, 12));
        }
    }

    /**
     * Scene INDEX (from 1) is held, as are the ones before it, each new one added on every client;
     * a name (not null) names it there too.
     */
    private synchronized void scene(int index, String name) {
        for (int i = scenes.size() + 1; i <= index; i++) {
            scenes.add("");
            broadcast(null, scenePacket(2, i, null));
        }
        if (name != null) {
            scenes.set(index - 1, name);
            broadcast(null, scenePacket(5, index, name));
        }
    }

    /** Marker 0x07: the word, the scene index and, with a name, the time and the name. */
    private static byte[] scenePacket(int signature, int index, String name) {
        byte[] text = name == null ? new byte[0] : name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(name == null ? 8 : 12 + (text.length / 4 + 1) * 4).order(ByteOrder.LITTLE_ENDIAN);
        data.putInt(signature).putInt(index);
        if (name != null) {
            data.putInt((int) (System.currentTimeMillis() / 1000)).put(text);
        }
        return packet((byte) 0, 0, 0x07, swap(data.array()));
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

    /**
     * The show reply: 16 bytes, then a zip holding Show.dat: 8 and 72 bytes, a 4-byte record per
     * safe flag (its first byte set for a safe), 88 bytes, then 99 scene records of 72 bytes (the
     * name, ending with a zero, and at 68 a little-endian int, 1 for a scene held).
     */
    private byte[] show() throws IOException {
        ByteBuffer dat = ByteBuffer.allocate(80 + flags * 4 + 88 + 99 * 72).order(ByteOrder.LITTLE_ENDIAN);
        dat.position(80);
        for (int i = 1; i <= flags; i++) {
            dat.putInt((Integer) values.getOrDefault("/show/" + i, 0) != 0 ? 1 : 0);
        }
        int records = dat.position() + 88;
        for (int i = 0; i < scenes.size() && i < 99; i++) {
            byte[] name = scenes.get(i).getBytes(StandardCharsets.UTF_8);
            dat.position(records + i * 72);
            dat.put(name, 0, Math.min(name.length, 63)).putInt(records + i * 72 + 68, 1);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[16]);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("Show.dat"));
            zip.write(dat.array());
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
