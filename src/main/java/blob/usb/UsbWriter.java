/*
 * Sends data to a USB endpoint from a writer thread that drains a shared queue. writeBytes packs
 * raw bytes into four-byte packets, and sendPacket passes a Payload through unchanged. Both go
 * through enqueue, which adds the data under the queue's lock and interrupts the writer so it
 * doesn't wait out its one-second sleep. reset starts the writer thread, and close stops it and
 * releases the interface and connection.
 */
package blob.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import blob.device5.MidiPortGroup;
import blob.device5.MidiOutput;
import blob.payload.Payload;
import blob.network6.Totals;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public final class UsbWriter extends UsbTransport implements MidiOutput<Payload> {
    /**
     * Byte arrays waiting to be sent; every access locks on this list.
     */
    public final LinkedList<byte[]> pending = new LinkedList<>();
    public final Totals stats = new Totals();
    public Thread writeThread;

    public UsbWriter(MidiPortGroup portGroup, UsbDeviceConnection connection, UsbInterface iface, UsbEndpoint endpoint) {
        super(portGroup, connection, iface, endpoint);

    }

    @Override
    public final void writeBytes(byte[] bytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each packet is a header byte and three data bytes: header 4 while more than three bytes
        // remain, then 7, 5 or 6 for a last group of three, one or two bytes, padded with zeros.
        // Full groups use three bytes, so bytes.length % 3 matches what is left. Example: 5 bytes
        // become 4,b0,b1,b2 then 6,b3,b4,0. An empty array gives an empty payload.
        for (int i = 0; i < bytes.length; ) {
            if (i + 3 < bytes.length) {
                baos.write(4);
                baos.write(bytes[i] & 255);
                i++;
                baos.write(bytes[i] & 255);
                i++;
                baos.write(bytes[i] & 255);
                i++;
            } else if (bytes.length % 3 == 0) {
                baos.write(7);
                baos.write(bytes[i] & 255);
                i++;
                baos.write(bytes[i] & 255);
                i++;
                baos.write(bytes[i] & 255);
                i++;
            } else if (bytes.length % 3 == 1) {
                baos.write(5);
                baos.write(bytes[i] & 255);
                i++;
                baos.write(0);
                baos.write(0);
            } else if (bytes.length % 3 == 2) {
                baos.write(6);
                baos.write(bytes[i] & 255);
                i++;
                baos.write(bytes[i] & 255);
                i++;
                baos.write(0);
            }
        }
        Payload payload = new Payload();
        payload.data = baos.toByteArray();
        enqueue(payload);
    }

    @Override
    public final void sendPacket(Payload generic) {
        enqueue(generic);
    }

    @Override
    public final void reset() {
        // As in the reader, the flag is set first, and a thread starts only when none is running.
        running = true;
        if (writeThread == null || !writeThread.isAlive()) {
            writeThread = new Thread(new WriteLoop(connection, endpoint), "Usb Tx");
            writeThread.start();
        }
    }

    @Override
    public final Totals getState() {
        return stats;
    }

    @Override
    public final void close() {
        running = false;
        // The interrupt wakes the writer from its sleep so it sees running false.
        if (writeThread != null) {
            writeThread.interrupt();
            writeThread = null;
        }
        connection.releaseInterface(iface);
        connection.close();
    }

    public final void enqueue(Payload payload) {
        synchronized (pending) {
            pending.add(payload.data);
        }
        // Before reset starts the thread there is none to wake, and the data waits in the queue
        // for the first pass.
        if (writeThread != null) {
            writeThread.interrupt();
        }
    }

    public final class WriteLoop implements Runnable {
        public final UsbEndpoint endpoint;
        public final UsbDeviceConnection connection;
        public final UsbRequest request;

        public WriteLoop(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.endpoint = endpoint;
            this.connection = connection;
            request = new UsbRequest();
            request.initialize(connection, endpoint);
        }

        @Override
        public final void run() {
            final int maxPkSize = endpoint.getMaxPacketSize();
            while (running) {
                // The lock is held for the whole pass, so enqueue callers wait until every queued
                // entry has been sent.
                synchronized (pending) {
                    for (byte[] bytes : pending) {
                        if (bytes.length > maxPkSize) {
                            int transferred = connection.bulkTransfer(endpoint, bytes, bytes.length, 0);
                            // A failed transfer only waits 100 ms; the entry is not retried and is
                            // removed by the clear below.
                            if (transferred <= 0) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ignore) {
                                }
                            }
                        } else {
                            int readPos = 0;
                            do {
                                final int n = Math.min(bytes.length - readPos, maxPkSize);
                                byte[] frag = new byte[n];
                                System.arraycopy(bytes, readPos, frag, 0, frag.length);
                                readPos += frag.length;
                                stats.first += frag.length;
                                int transferred = connection.bulkTransfer(endpoint, frag, frag.length, 0);
                                if (transferred <= 0) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException ignore) {
                                    }
                                }
                            }
                            while (readPos < bytes.length);
                        }
                    }
                    // Removes every entry from this pass, whether it was sent or failed.
                    pending.clear();
                }
                try {
                    // Waits up to a second between passes unless enqueue or close interrupts it.
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                }
            }
            request.close();
        }
    }
}
