package blob.sendloop;

import blob.net3.NetTransport;

import java.util.ArrayList;

/**
 * Sends byte packets to the transport and can resend every queued packet on a fixed interval from
 * its own thread.
 */
public class SendQueue implements Runnable {
    public final NetTransport sink;
    public final ArrayList pending = new ArrayList();
    public final int intervalMs;
    public boolean running = false;
    public Thread thread;
    public boolean binaryMode = false;

    public SendQueue(NetTransport sink, int intervalMs) {
        this.sink = sink;
        this.intervalMs = intervalMs;
    }

    public final void enqueue(byte[] data) {
        synchronized (pending) {
            pending.add(data);
        }
    }

    /**
     * Queues the packet for the resend loop and also sends it at once, under the same lock that
     * flush holds.
     */
    public final void send(byte[] data) {
        synchronized (pending) {
            pending.add(data);
            if (binaryMode) {
                sink.sendBroadcast(data);
            } else {
                sink.send(data);
            }
        }
    }

    /**
     * Drops every queued packet except the first; with zero or one queued, nothing changes.
     */
    public final void keepFirst() {
        synchronized (pending) {
            int count = pending.size();
            if (count > 1) {
                pending.subList(1, count).clear();
            }
        }
    }

    public final void remove(byte[] data) {
        synchronized (pending) {
            pending.remove(data);
        }
    }

    public void flush() {
        // The lock is held for the whole loop so enqueue or remove cannot change the list
        // mid-iteration.
        synchronized (pending) {
            for (Object item : pending) {
                byte[] data = (byte[]) item;
                if (binaryMode) {
                    sink.sendBroadcast(data);
                } else {
                    sink.send(data);
                }
            }
        }
    }

    public final void start2() {
        // Ends the previous loop thread, if any, before a new one starts.
        stop();
        running = true;
        thread = new Thread(this, "SendLoop");
        thread.start();
    }

    public final void stop() {
        if (thread != null) {
            running = false;
            // Interrupting wakes the sleeping loop so it re-checks running without waiting a full
            // interval.
            thread.interrupt();
            thread = null;
        }
    }

    // Resends every queued packet once per interval until stopped
    @Override
    public final void run() {
        while (running) {
            flush();
            try {
                Thread.sleep((long) intervalMs);
            } catch (InterruptedException e) {
            }
        }
    }
}
