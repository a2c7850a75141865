package blob.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import blob.device5.Driver;
import blob.device5.DriverSlot;

import java.io.UnsupportedEncodingException;

/**
 * Base for one direction of a claimed USB interface. The constructor fills the slot's label, tag
 * and suffix from the device's string descriptors.
 */
public abstract class UsbTransport implements Driver {
    public final UsbDeviceConnection connection;
    public final UsbEndpoint endpoint;
    public final UsbInterface iface;
    /**
     * Volatile because the worker loop polls it on its own thread while setEnabled changes it from
     * another.
     */
    public volatile boolean running = false;

    public UsbTransport(DriverSlot driverSlot, UsbDeviceConnection connection, UsbInterface iface, UsbEndpoint endpoint) {
        this.connection = connection;
        this.iface = iface;
        this.endpoint = endpoint;

        // Passing true lets the platform detach a kernel driver that already holds the interface.
        connection.claimInterface(iface, true);
        byte[] rawDesc = connection.getRawDescriptors();
        // Bytes 14, 15 and 16 of the standard device descriptor hold the manufacturer, product and
        // serial-number string indexes, in that order.
        String tmp = readStringDescriptor(connection, rawDesc[14]);
        driverSlot.label = tmp == null ? "Unknown" : tmp;
        tmp = readStringDescriptor(connection, rawDesc[15]);
        driverSlot.tag = tmp == null ? "Unknown" : tmp;
        String label = readStringDescriptor(connection, rawDesc[16]);
        if (label == null) label = "Unknown";

        // Printable ASCII is kept as is, any other character is written as its numeric code
        int length = label.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = label.charAt(i);
            if (c >= 32 && c <= 126) sb.append(c);
            else sb.append((int) c);
        }
        driverSlot.suffix = sb.toString();
    }

    // Reads a string descriptor and decodes it as UTF-16LE, skipping the two-byte header
    public static String readStringDescriptor(UsbDeviceConnection connection, int index) {
        byte[] bytes = new byte[255];
        final int USB_DIR_IN = 0x80;
        final int USB_REQ_GET_DESCRIPTOR = 0x06;
        final int USB_DT_STRING = 0x03;
        final int timeout_ms = 1000;

        int ret = connection.controlTransfer(USB_DIR_IN, USB_REQ_GET_DESCRIPTOR, (USB_DT_STRING << 8) | index, 0, bytes, 255, timeout_ms);
        if (ret > 0) {
            try {
                return new String(bytes, 2, ret - 2, "UTF-16LE");
            } catch (UnsupportedEncodingException ignore) {
            }
        }
        return null;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Only a change of state does anything. Repeated calls with the same value are ignored.
        // Disabling only ends the worker loop: the connection, shared by the device's ports, stays
        // open for a later enable, and close() releases it when the device goes.
        if (enabled && !running) {
            reset();
        } else if (!enabled && running) {
            running = false;
        }
    }
}
