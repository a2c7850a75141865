/*
 * Collects static helpers for byte-order conversion, zlib compression and decompression,
 * exact-length stream reads, USB endpoint lookup, network adapter discovery and loading the public
 * key of a bundled certificate. The static helpers share no state: listAdapters feeds findAdapter,
 * which, like findAdapterIn, falls back to pickDefaultAdapter, and readLittleEndian builds on
 * readFully. The instance methods serve several interfaces at once. They encode a Double as eight
 * bytes, convert numbers and booleans to Double, write commas while leaving indentation and
 * newlines empty, scale floats by a fixed factor, send strip colour codes as one MIDI SysEx
 * message and supply a single custom layout.
 */
package blob.license;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import blob.binding.Effect;
import blob.binary.BinaryBuffer;
import blob.channel4.FrameHandler;
import blob.channel4.SlotBank;
import blob.codecs.ValueCodec;
import blob.common2.CommonUtil;
import blob.handlers.DataFactory;
import blob.device5.MidiOutPort;
import blob.format2.JsonFormatter;
import blob.gainmix.ViewModelWrapper;
import blob.items.ThemeSupport;
import blob.layouts3.LayoutProvider;
import blob.fxpanel3.BaseMenuPanel;
import blob.mixer6.MixerColor;
import blob.network6.NetworkAdapter;
import blob.param.curve.FloatMapper;
import blob.processor.ViewFactory;
import blob.screen.ActivityNavigator;
import blob.notify.MixService;
import blob.usbmidi.DeviceFilter;
import blob.util2.ArrayUtils;
import org.dranevik.mixingstation.gdx.app.customization.layout.CustomLayout;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class UsbNetUtils implements FrameHandler, ViewFactory, JsonFormatter, LayoutProvider, FloatMapper, ValueCodec {

    /**
     * Writes the low i bytes of j, least significant first, for i from 1 to 8. For example, j =
     * 0x1234 with i = 2 writes 0x34 then 0x12, and with i = 3 it adds a trailing 0x00.
     */
    public static void writeLittleEndian(ByteArrayOutputStream byteArrayOutputStream, long j, int i) throws IOException {
        byte[] bArr = new byte[i];
        for (int i2 = 0; i2 < i; i2++) {
            bArr[i2] = (byte) ((j >> (i2 * 8)) & 255);
        }
        byteArrayOutputStream.write(bArr);
    }

    public static void writeShortLittleEndian(ByteArrayOutputStream byteArrayOutputStream, int value) throws IOException {
        writeLittleEndian(byteArrayOutputStream, value, 2);
    }

    public static byte[] deflate(byte[] payload) throws IOException {
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources finishes the compressed data before toByteArray
        // reads it. Because the Deflater was supplied here, close does not end it, so the finally
        // block releases its native memory.
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed, deflater)) {
            out.write(payload);
        } finally {
            deflater.end();
        }
        return compressed.toByteArray();
    }

    /**
     * Picks an endpoint of interface dev2 in the given direction. A MIDI streaming interface is
     * served with its first endpoint in that direction, of any type; otherwise the filters decide,
     * and -1 in a filter field matches anything.
     */
    public static UsbEndpoint findEndpoint(UsbDevice device, UsbInterface dev2, int direction, ArrayList<DeviceFilter> filters) {
        int count = dev2.getEndpointCount();

        // USB audio class, MIDI streaming subclass
        boolean matched = false;
        if (dev2.getInterfaceClass() == 1 && dev2.getInterfaceSubclass() == 3) {
            matched = true;
        }

        if (matched) {

            for (int i = 0; i < count; i++) {
                UsbEndpoint ep = dev2.getEndpoint(i);
                if (ep.getDirection() == direction) {
                    return ep;
                }
            }

            return null;
        }

        // Only the first filter whose checks pass is used: the method then returns that filter's
        // endpoint or null without trying later filters. An empty filter list returns null.
        for (DeviceFilter filter : filters) {
            int dClass = filter.vendorId;
            int dVendor = filter.productId;
            int dSubclass = filter.interfaceClass;
            if ((dClass != -1 && device.getVendorId() != dClass)) {
                continue;
            }
            int dclass = device.getDeviceClass();
            int dSub = device.getDeviceSubclass();
            int dProto = device.getDeviceProtocol();
            // productId is checked against the device class and interfaceClass against the device
            // subclass. If the device itself does not match, any one of its own interfaces with a
            // matching class and subclass is enough.
            boolean deviceLevelMatch = (dVendor == -1 || dclass == dVendor) &&
                    (dSubclass == -1 || dSub == dSubclass);

            boolean matchFound = deviceLevelMatch;
            if (!deviceLevelMatch) {
                int interfaceCount = device.getInterfaceCount();
                for (int k = 0; k < interfaceCount; k++) {
                    UsbInterface dev = device.getInterface(k);
                    int oX = dev.getInterfaceClass();
                    int oY = dev.getInterfaceSubclass();
                    int oZ = dev.getInterfaceProtocol();
                    boolean interfaceMatch = (dVendor == -1 || oX == dVendor) &&
                            (dSubclass == -1 || oY == dSubclass);
                    if (interfaceMatch) {
                        matchFound = true;
                        break;
                    }
                }
            }

            if (!matchFound) {
                continue;
            }
            // Bulk or interrupt endpoint in the requested direction
            for (int i = 0; i < count; i++) {
                UsbEndpoint ep = dev2.getEndpoint(i);
                int type = ep.getType();
                if ((type == 2 || type == 3) && ep.getDirection() == direction) {
                    return ep;
                }
            }
            return null;

        }
        return null;
    }

    public static ArrayList listAdapters(boolean addLoopback, boolean includeVirtual) throws SocketException {
        try {
            ArrayList<NetworkAdapter> result = new ArrayList();
            if (addLoopback) {
                Object netAdapter = new NetworkAdapter();
                NetworkAdapter mac = (NetworkAdapter) netAdapter;
                try {
                    mac.broadcast = InetAddress.getByAddress(new byte[]{-1, -1, -1, -1});
                    mac.address = new byte[]{127, 0, 0, 1};
                    mac.setPrefixLength((short) 0);
                    result.add((NetworkAdapter) netAdapter);
                } catch (UnknownHostException e) {
                }
            }
            Enumeration<NetworkInterface> ex = NetworkInterface.getNetworkInterfaces();
            if (ex != null) {
                for (NetworkInterface it : Collections.list(ex)) {
                    NetworkAdapter adapter = new NetworkAdapter(it);
                    try {
                        adapter.mac = it.getHardwareAddress();
                        // Every IPv6 address is appended to addresses, while the IPv4 address,
                        // prefix and broadcast come from the first IPv4 entry. Because the test is
                        // on broadcast, a later IPv4 entry replaces them as long as getBroadcast
                        // returned null.
                        for (InterfaceAddress addr : it.getInterfaceAddresses()) {
                            InetAddress inetAddr = addr.getAddress();
                            if (inetAddr instanceof Inet6Address) {
                                adapter.addresses = (InetAddress[]) ArrayUtils.concat(adapter.addresses, new InetAddress[]{inetAddr});
                            } else if (adapter.broadcast == null) {
                                adapter.address = addr.getAddress().getAddress();
                                adapter.setPrefixLength(addr.getNetworkPrefixLength());
                                adapter.broadcast = addr.getBroadcast();
                            }
                        }
                    } catch (SocketException e2) {
                    }
                    if (adapter.address != null || (includeVirtual && adapter.addresses.length != 0)) {
                        // Byte.MAX_VALUE is 127, so this drops adapters whose IPv4 address starts
                        // with 127 while keeping IPv6-only ones, whose address is null.
                        if (adapter.address == null || adapter.address[0] != Byte.MAX_VALUE) {
                            if (includeVirtual || !(adapter.broadcast == null || adapter.netmask == null)) {
                                result.add(adapter);
                            }
                        }
                    }
                }
            }

            return result;
        } catch (SocketException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Matches the name exactly, unlike findAdapterIn, which ignores case. A null or unknown name
     * falls back to pickDefaultAdapter, and an unknown name lists the adapters a second time to do
     * so.
     */
    public static NetworkAdapter findAdapter(String name) throws SocketException {
        if (name == null) {
            return pickDefaultAdapter(listAdapters(true, false));
        }
        ArrayList<NetworkAdapter> adapters = (ArrayList<NetworkAdapter>) listAdapters(true, false);
        for (NetworkAdapter adapter : adapters) {
            if (adapter.name.equals(name)) {
                return adapter;
            }
        }
        return pickDefaultAdapter(listAdapters(true, false));
    }

    /**
     * Searches a list the caller already holds, comparing names without regard to case, and falls
     * back to pickDefaultAdapter when name is null or not found.
     */
    public static NetworkAdapter findAdapterIn(String name, ArrayList<NetworkAdapter> allSelected) {
        if (name == null) {
            return pickDefaultAdapter(allSelected);
        }
        for (NetworkAdapter next : allSelected) {
            NetworkAdapter adapter = next;
            if (adapter.name.equalsIgnoreCase(name)) {
                return adapter;
            }
        }
        return pickDefaultAdapter(allSelected);
    }

    /**
     * Prefers the first adapter whose isUsable is true, then the first one marked virtual, in list
     * order. An empty list, or one with neither, gives null.
     */
    public static NetworkAdapter pickDefaultAdapter(ArrayList<NetworkAdapter> allSelected) {
        for (NetworkAdapter next : allSelected) {
            NetworkAdapter it = next;
            if (it.isUsable()) {
                return it;
            }
        }

        for (NetworkAdapter next2 : allSelected) {
            NetworkAdapter it2 = next2;
            if (it2.virtual) {
                return it2;
            }
        }
        return null;

    }

    /**
     * Reads the first four bytes as a big-endian int; for example, {0, 0, 1, 2} gives 258. The
     * array must hold at least four bytes.
     */
    public static int readInt(byte[] a) {
        return ((a[0] & 255) << 24) | ((a[1] & 255) << 16) | ((a[2] & 255) << 8) | (a[3] & 255);
    }

    public static String addressToString(final InetAddress addr) {
        if (addr == null) {
            return ("N/A");
        }
        return formatAddress(addr.getAddress());
    }

    /**
     * Masking with 255 prints each IPv4 byte unsigned, so a byte of -1 shows as 255. A 16-byte
     * array is formatted as IPv6, and if that fails or the length is anything else, the result is
     * empty.
     */
    public static String formatAddress(byte[] a) {
        switch (a.length) {
            case 4:
                return (a[0] & 255) + "." + (a[1] & 255) + "." + (a[2] & 255) + "." + (a[3] & 255);
            case 16:

                try {
                    return Inet6Address.getByAddress(a).getHostAddress();
                } catch (UnknownHostException e) {
                }
                default:
                return "";
        }
    }

    /**
     * Parses publicKey.cer, opened through CommonUtil.environment, as an X.509 certificate and
     * returns its key. Try-with-resources closes the stream, and any IOException is rethrown as a
     * CertificateException that keeps the cause.
     */
    public static PublicKey loadPublicKey() throws CertificateException {
        try {
            try (InputStream input = CommonUtil.environment.open("publicKey.cer")) {
                X509Certificate cert;
                cert = (X509Certificate) CertificateFactory.getInstance("X.509").
                        generateCertificate(input);
                return cert.getPublicKey();
            }
        } catch (IOException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * InputStream.read may return fewer bytes than asked, so the loop keeps filling the rest of
     * the buffer until len bytes are in; for example, len = 4 could arrive as 3 then 1. A read of
     * -1 before that point reports the requested length through throwIllegalState.
     */
    public static byte[] readFully(InputStream in, int len) throws IOException {
        byte[] buff = new byte[len];
        int offset = 0;

        while (offset < len) {
            int read = in.read(buff, offset, len - offset);
            if (read >= 0) {
                offset += read;
            } else {
                ThemeSupport.throwIllegalState(DataFactory.concatWithNumber(len, "Not enough bytes to read: "));
                return null;
            }
        }

        return buff;
    }

    /**
     * Inflates exactly i compressed bytes from stream into a new array of size bytes. Input
     * arrives in chunks of up to 2048 bytes, each handed to the Inflater before the next read.
     */
    public static byte[] inflateStream(FileInputStream stream, int i, int size) throws IOException {
        Inflater inflater = new Inflater();
        byte[] out = new byte[size];
        try {
            byte[] buffer = new byte[2048];
            int totalBytesRead = 0;
            int currentSize = 0;
            // The loop stops once the data is complete, a preset dictionary is demanded, or i
            // bytes have been consumed. For example, i = 3000 is read as 2048 then 952 when the
            // stream supplies it that way.
            while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < i) {
                int inflaterRead = stream.read(buffer);
                if (inflaterRead >= 0) {
                    inflater.setInput(buffer, 0, inflaterRead);
                    try {
                        currentSize += inflater.inflate(out, currentSize, size - currentSize);
                        totalBytesRead += inflaterRead;
                    } catch (DataFormatException e) {
                        throw new IllegalStateException(e.getMessage());
                    }
                } else {
                    StringBuilder append = new StringBuilder().append("Invalid zip data. Stream ended after ")
                            .append(totalBytesRead).append(" bytes. Expected ");
                    String sb = append.append(i).append(" bytes").toString();
                    throw new IllegalStateException(sb);
                }
            }
            // Whole reads are counted, so this check holds only when the reads total exactly i.
            // Reading past the compressed data, or data that finishes early, fails here.
            if (totalBytesRead != i) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + i + " actual=" + totalBytesRead);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            inflater.end();
        }
        return out;
    }

    /**
     * Reads i bytes and combines them least significant first, the inverse of writeLittleEndian;
     * for example, bytes 0x34, 0x12 give 0x1234, which is 4660.
     */
    public static long readLittleEndian(InputStream inputStream, int i) throws IOException {
        byte[] bytes = readFully(inputStream, i);

        long result = 0;
        for (int j = 0; j < i; j++) {
            result += (long) (bytes[j] & 255) << (j * 8);
        }
        return result;
    }

    /**
     * Scales by a fixed negative factor, so positive inputs turn negative; for example, 10 maps to
     * about -0.978, and 0 stays 0.
     */
    @Override
    public float mapValue(float f) {
        return f * -0.097826086f;
    }

    @Override
    public void setup(MixService channelStripModel) {
    }

    /**
     * Sends one 15-byte SysEx message for the slot bank. Byte 4 carries channelId, and bytes 6 to
     * 13 carry one colour code from 0 to 7 per slot, leaving room for eight slots before the
     * closing byte.
     */
    @Override
    public void handle(MidiOutPort midiOutPort, SlotBank slotBank) {
        // SysEx message carrying one colour code per strip, starting at byte 6
        byte[] bArr = {-16, 0, 0, 102, (byte) slotBank.channelId, 114, 0, 0, 0, 0, 0, 0, 0, 0, -9};
        synchronized (this) {
            for (int i = 0; i < slotBank.slots.length; i++) {
                MixerColor mixerColor = slotBank.slots[i];
                int i2;
                if (mixerColor != null) {
                    // sortIndex is mapped to codes 0 to 7; for example, 9 gives 3 and 11 gives 6.
                    // Values without a case, such as 3, 6 or 12, give 7, and an empty slot gives
                    // 0.
                    switch (mixerColor.sortIndex) {
                        case 0:
                            i2 = 1;
                            break;
                        case 1:
                            i2 = 2;
                            break;
                        case 2:
                            i2 = 4;
                            break;
                        case 4:
                        case 9:
                            i2 = 3;
                            break;
                        case 5:
                            i2 = 0;
                            break;
                        case 7:
                        case 11:
                            i2 = 6;
                            break;
                        case 8:
                        case 10:
                            i2 = 5;
                            break;
                        default:
                            i2 = 7;
                            break;
                    }
                } else {
                    i2 = 0;
                }
                bArr[i + 6] = (byte) i2;
            }
        }
        midiOutPort.sendBytes(bArr);
    }

    @Override
    public void writeComma(Writer writer) throws IOException {
        writer.write(44);
    }

    /**
     * Splits the bits from doubleToLongBits into a high and a low 32-bit value and writes the high
     * one first. obj must be a Double, or the cast throws ClassCastException.
     */
    @Override
    public void write(Object obj, BinaryBuffer buffer) {
        long doubleToLongBits = Double.doubleToLongBits(((Double) obj).doubleValue());
        buffer.writeUInt32(doubleToLongBits >> 32);
        buffer.writeUInt32(doubleToLongBits);
    }

    /**
     * Left empty, like newline, indent and outdent, so this formatter emits no indentation or line
     * breaks between values.
     */
    @Override
    public void writeIndent(Writer writer) {
    }

    @Override
    public void indent() {

    }

    @Override
    public List createLayouts(ViewModelWrapper wrapper) {
        CustomLayout createLayout = wrapper.createLayout(1);
        createLayout.settings.behavior = 1;
        return Collections.singletonList(createLayout);
    }

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public void writeNewline(Writer writer) {
    }

    @Override
    public void outdent() {

    }

    /**
     * Decodes the value at readPos with BinaryBuffer.readPacked, then moves readPos past the eight
     * bytes that sizeOf reports.
     */
    @Override
    public Object read(BinaryBuffer buffer) {
        long bits = BinaryBuffer.readPacked(buffer.data, buffer.readPos, 56);
        buffer.readPos += 8;
        return Double.valueOf(Double.longBitsToDouble(bits));
    }

    @Override
    public int sizeOf(Object obj) {
        Double value = (Double) obj;
        return 8;
    }

    @Override
    public BaseMenuPanel createView(Effect binding, ActivityNavigator navigator) {
        return null;
    }

    /**
     * Float and Integer widen to Double, Boolean becomes 1.0 or 0.0, and a Double is returned as
     * is. Any other type, such as Long, or a null obj gives null.
     */
    @Override
    public Object fromObject(Object obj) {
        if (obj instanceof Float) {
            return Double.valueOf(((Number) obj).doubleValue());
        }
        if (obj instanceof Integer) {
            return Double.valueOf(((Number) obj).doubleValue());
        }
        if (obj instanceof Boolean) {
            return Double.valueOf(((Boolean) obj).booleanValue() ? 1.0d : 0.0d);
        }
        if (obj instanceof Double) {
            return obj;
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object propagates. The
        // RuntimeException return type lets callers write throw sneakyThrow(e) to satisfy flow
        // analysis.
        throw (T) thrown;
    }
}
