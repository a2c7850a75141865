/*
 * Receives data from a USB endpoint on its own thread and hands each four-byte packet to an
 * EventDispatcher built from the input port. reset starts the reader thread, and setEnabled(false)
 * in UsbTransport only clears running, so the loop ends at its next check. close also stops the
 * loop and then releases the interface and connection. The loop gathers received bytes into an
 * array, decodes whole groups of four and keeps up to three leftover bytes.
 */
package blob.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import blob.device5.MidiInPort;
import blob.midi4.EventDispatcher;
import blob.crash2.CrashHandler;
import blob.network6.Totals;

import java.nio.ByteBuffer;

public final class UsbReader extends UsbTransport {
    public final EventDispatcher decoder;
    public Thread readThread;
    /**
     * Counts the bytes passed to the decoder in its first field; getState returns this same
     * object.
     */
    public final Totals stats = new Totals();

    public UsbReader(MidiInPort inPort, UsbDeviceConnection connection, UsbInterface iface, UsbEndpoint endpoint) {
        super(inPort, connection, iface, endpoint);
        decoder = new EventDispatcher(inPort);

    }

    @Override
    public final void reset() {
        // Set the flag before starting the thread, or the loop would exit at once. A thread that
        // is still running goes on, so later calls only set the flag.
        running = true;
        if (readThread == null || !readThread.isAlive()) {
            readThread = new Thread(new ReadLoop(connection, endpoint), "Usb rx");
            readThread.start();
        }
    }

    @Override
    public final Totals getState() {
        return stats;
    }

    @Override
    public final void close() {
        running = false;
        if (readThread != null) {
            // The interrupt cuts short a 150 ms back-off sleep, and the loop ends at its next
            // check of running.
            readThread.interrupt();
            readThread = null;
        }
        connection.releaseInterface(iface);
        connection.close();
    }

    public final class ReadLoop implements Runnable {

        public final UsbEndpoint endpoint;
        public final UsbDeviceConnection connection;

        public ReadLoop(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.connection = connection;
            this.endpoint = endpoint;
        }

        @Override
        public final void run() {
            UsbRequest usbReq = new UsbRequest();
            usbReq.initialize(connection, endpoint);

            final int maxPkSize = endpoint.getMaxPacketSize();
            ByteBuffer buffer = ByteBuffer.allocate(maxPkSize);

            // Twice the packet size leaves room for a full packet after up to three leftover
            // bytes.
            byte[] bytes = new byte[maxPkSize * 2];
            int idx = 0;

            while (running) {
                // When the request can't be queued, the loop waits 150 ms and tries again while
                // running is set.
                if (!usbReq.queue(buffer, maxPkSize)) {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException ignore) {
                    }
                    continue;
                }
                // Blocks until a queued request completes. The buffer position afterwards is taken
                // as the count of received bytes.
                connection.requestWait();
                int position = buffer.position();
                if (position > 0) {
                    buffer.position(0);
                    buffer.get(bytes, idx, position);
                    idx += position;
                    if (idx >= 4) {
                        // Only whole groups of four are decoded: 10 collected bytes give readCount
                        // 8 and leave 2.
                        final int readCount = idx / 4 * 4;
                        idx -= readCount;
                        if (idx > 0) {
                            System.arraycopy(bytes, readCount, bytes, 0, idx);
                        } else {
                            idx = 0;
                        }
                        stats.first += readCount;
                        // Each 4-byte packet: header byte split into high and low nibble, then three data bytes
                        for (int offset = 0; offset < readCount; offset += 4) {
                            try {
                                byte header = bytes[offset];
                                decoder.dispatch((header & 0xf0) >> 4, header & 0xf, bytes[offset + 1] & 0xff, bytes[offset + 2] & 0xff, bytes[offset + 3] & 0xff);
                            } catch (Throwable t) {
                                // A failure stops decoding the rest of this batch, but the loop
                                // keeps reading.
                                CrashHandler.reportCaught(t);
                                break;
                            }
                        }
                    }
                } else {
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException ignore) {
                    }
                }
            }
            // Reached only after running turns false.
            usbReq.close();
        }
    }
}
