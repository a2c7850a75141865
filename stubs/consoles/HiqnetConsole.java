package consoles;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Soundcraft Si (console 2) and Vi (console 8) over HiQnet. It is no console:
 * here the app listens (TCP 3804) and announces itself every 3 s on UDP 3804 to the typed IP, so
 * the stand-in listens on UDP 127.0.0.2:3804, and on an announce (while not connected) connects
 * from 127.0.0.2 to the sender's TCP 3804, sends its discovery info and hello, and answers the
 * app's attribute read with its entry list (entry 0 the model, entry 4 the version, both from the
 * command line). It keeps every value the app sets (multi-parameter set, 0x100) in a map keyed as
 * the app's keys are, "OBJECT/PARAM" with the decimal object address, and answers a subscribe-all
 * (0x113) with every id up to 255 of the object(s), from that map or neutral (0, or empty text
 * where the app's tables hold text). A line "set OBJECT/PARAM VALUE" on standard input (an
 * integer, a decimal number or text) sets a value and sends it to the app. Meters (UDP 3333) are
 * not sent.
 * <p>
 * Start: {@code java stubs/consoles/HiqnetConsole.java [MODEL] [VERSION]}; in the app, New Mixer >
 * Si (or Vi) > IP 127.0.0.2.
 */
public final class HiqnetConsole {

    /** The stand-in's own HiQnet device number. */
    public static final int DEVICE = 1;

    public final String model;
    public final String version;
    public final DatagramSocket udp;
    /** Every value set, keyed "OBJECT/PARAM": an Integer, a Float or a String. */
    public final Map<String, Object> values = new ConcurrentHashMap<>();
    public volatile OutputStream app;
    public volatile boolean running = true;
    public int sequence;

    public HiqnetConsole(String model, String version) throws IOException {
        this.model = model;
        this.version = version;
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress("127.0.0.2", 3804));
    }

    public static void main(String[] args) throws Exception {
        HiqnetConsole console = start(args.length > 0 ? args[0] : "Si Expression 1", args.length > 1 ? args[1] : "1.0");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            console.command(line);
        }
    }

    public static HiqnetConsole start(String model, String version) throws IOException {
        HiqnetConsole console = new HiqnetConsole(model, version);
        new Thread(console::hearAnnounces, "hiqnet-udp").start();
        System.out.println("hiqnet stand-in " + model + " " + version + " on " + console.udp.getLocalSocketAddress());
        return console;
    }

    /** Handles one typed line: "set OBJECT/PARAM VALUE". */
    public void command(String line) {
        String[] parts = line.trim().split(" ", 3);
        if (parts.length < 3 || !parts[0].equals("set") || parts[1].indexOf('/') < 0) {
            System.out.println("usage: set OBJECT/PARAM VALUE");
            return;
        }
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
        values.put(parts[1], value);
        String[] key = parts[1].split("/");
        Map<Integer, Object> one = new TreeMap<>();
        one.put(Integer.valueOf(key[1]), value);
        send(0x100, Long.parseLong(key[0]), 0, parameters(one));
        System.out.println("console set " + parts[1] + " " + value);
    }

    /** Waits for the app's announce and connects to it (again after a lost connection). */
    public void hearAnnounces() {
        byte[] buffer = new byte[1500];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udp.receive(packet);
            } catch (IOException closed) {
                return;
            }
            if (app == null && packet.getLength() >= 25 && (buffer[18] | buffer[19]) == 0) {
                System.out.println("announce from " + packet.getAddress());
                connect(packet.getAddress());
            }
        }
    }

    public void connect(InetAddress address) {
        try {
            // from 127.0.0.2, the address the app announced to and reconnects to
            Socket socket = new Socket(address, 3804, udp.getLocalAddress(), 0);
            app = socket.getOutputStream();
            new Thread(() -> serve(socket), "hiqnet-client").start();
            // discovery info: device, cost, serial, max message size, keep-alive ms, network id,
            // MAC, DHCP, IP, mask, gateway
            ByteBuffer info = ByteBuffer.allocate(47).putShort((short) DEVICE).put((byte) 1).putShort((short) 16);
            info.put(new byte[16]).putInt(65535).putShort((short) 10000).put((byte) 1).put(new byte[6]).put((byte) 0);
            info.put(socket.getLocalAddress().getAddress()).putInt(0xff000000).putInt(0);
            send(0, 0, 4, info.array());
            // hello: session number, flag mask
            send(8, 0, 0, new byte[4]);
        } catch (IOException refused) {
            System.out.println("connect failed: " + refused.getMessage());
            app = null;
        }
    }

    /** Reads the app's messages, one HiQnet header and body at a time. */
    public void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (running) {
                byte[] head = new byte[25];
                in.readFully(head);
                ByteBuffer header = ByteBuffer.wrap(head);
                int headerLength = head[1] & 0xff;
                int length = header.getInt(2);
                byte[] body = new byte[length - 25];
                in.readFully(body);
                long destination = header.getInt(14) & 0xffffffffL;
                int id = header.getShort(18) & 0xffff;
                int flags = header.getShort(20) & 0xffff;
                handle(id, flags, destination, ByteBuffer.wrap(body, headerLength - 25, body.length - (headerLength - 25)));
            }
        } catch (IOException closed) {
            // the app went away
        } finally {
            app = null;
            System.out.println("app gone");
        }
    }

    public void handle(int id, int flags, long object, ByteBuffer body) {
        if (id == 0x10d && (flags & 4) == 0) {
            // attribute read: 0 model, 1 name, 4 version
            Map<Integer, Object> entries = new TreeMap<>();
            for (int count = body.getShort() & 0xffff; count > 0; count--) {
                int entry = body.getShort() & 0xffff;
                entries.put(entry, entry == 0 ? model : entry == 4 ? version : "");
            }
            send(0x10d, 0, 4, parameters(entries));
            System.out.println("entry list " + model + " " + version);
        } else if (id == 0x100 || id == 0x103) {
            for (int count = body.getShort() & 0xffff; count > 0; count--) {
                int parameter = body.getShort() & 0xffff;
                Object value = read(body);
                values.put(object + "/" + parameter, value);
                System.out.println("app set " + object + "/" + parameter + " " + value);
            }
        } else if (id == 0x113) {
            // a subscribe-all names no parameters: every id up to 255 is answered, from the map or
            // neutral; the Si's names a block of objects (to the next multiple of 256), the Vi's one
            long address = body.getInt(2) & 0xffffffffL;
            for (long each = address; each <= (model.startsWith("Si") ? address | 0xff : address); each++) {
                Map<Integer, Object> all = new TreeMap<>();
                for (int parameter = 0; parameter < 256; parameter++) {
                    all.put(parameter, values.getOrDefault(each + "/" + parameter, text(each, parameter) ? "" : 0));
                }
                send(0x100, each, 4, parameters(all));
            }
            System.out.println("subscribe " + address);
        } else {
            System.out.println("message 0x" + Integer.toHexString(id) + " flags 0x" + Integer.toHexString(flags));
        }
    }

    /**
     * Whether a parameter holds text (a name), as the app's tables have it: the Si's objects 62 and
     * 63 of the first block, the Vi's id 0 of objects 201 to 203 and every third id from 2 of
     * objects 801 to 824. The rest are integers.
     */
    public boolean text(long object, int parameter) {
        long index = object - 0x1000000;
        if (model.startsWith("Si")) {
            return index == 0x3e || index == 0x3f;
        }
        return index >= 0xc9 && index <= 0xcb && parameter == 0 || index >= 0x321 && index <= 0x338 && parameter % 3 == 2;
    }

    /** Count, then each id, type and value. */
    public static byte[] parameters(Map<Integer, Object> entries) {
        ByteBuffer out = ByteBuffer.allocate(65536).putShort((short) entries.size());
        for (Map.Entry<Integer, Object> e : entries.entrySet()) {
            out.putShort((short) (int) e.getKey());
            Object value = e.getValue();
            if (value instanceof Integer) {
                out.put((byte) 4).putInt((Integer) value);
            } else if (value instanceof Float) {
                out.put((byte) 6).putFloat((Float) value);
            } else if (value instanceof byte[]) {
                out.put((byte) 8).putShort((short) ((byte[]) value).length).put((byte[]) value);
            } else {
                byte[] text = (value + "\0").getBytes(StandardCharsets.UTF_16BE);
                out.put((byte) 9).putShort((short) text.length).put(text);
            }
        }
        byte[] bytes = new byte[out.position()];
        out.flip().get(bytes);
        return bytes;
    }

    /** One value of the HiQnet data types 0 to 9. */
    public static Object read(ByteBuffer in) {
        switch (in.get()) {
            case 0: return (int) in.get();
            case 1: return in.get() & 0xff;
            case 2: return (int) in.getShort();
            case 3: return in.getShort() & 0xffff;
            case 4: return in.getInt();
            case 5: return (int) in.getInt();
            case 6: return in.getFloat();
            case 7: return (float) in.getDouble();
            case 8: {
                byte[] block = new byte[in.getShort() & 0xffff];
                in.get(block);
                return block;
            }
            default: {
                byte[] text = new byte[in.getShort() & 0xffff];
                in.get(text);
                String s = new String(text, StandardCharsets.UTF_16BE);
                return s.indexOf('\0') < 0 ? s : s.substring(0, s.indexOf('\0'));
            }
        }
    }

    /** One message: the 25-byte header (from this device and object) and the body. */
    public synchronized void send(int id, long object, int flags, byte[] body) {
        OutputStream out = app;
        if (out == null) {
            return;
        }
        ByteBuffer message = ByteBuffer.allocate(25 + body.length).put((byte) 2).put((byte) 25).putInt(25 + body.length);
        message.putShort((short) DEVICE).putInt((int) object).putShort((short) 0).putInt((int) object);
        message.putShort((short) id).putShort((short) flags).put((byte) 5).putShort((short) sequence++).put(body);
        try {
            out.write(message.array());
            out.flush();
        } catch (IOException gone) {
            app = null;
        }
    }

    public void stop() {
        running = false;
        udp.close();
        OutputStream out = app;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
