package blob.meterrequest;

import blob.sendloop.SendQueue;

import java.util.HashMap;

/**
 * Keeps at most one meter subscription per stream id in a send queue, which resends it on its
 * interval until the stream is cancelled.
 */
public final class MeterRequester {
    public final SendQueue sender;
    public final HashMap<Integer, byte[]> requests = new HashMap<>();

    public MeterRequester(SendQueue sender) {
        this.sender = sender;
    }

    /**
     * Sends the request at once and keeps it for renewal; an earlier request of the same stream
     * leaves the queue.
     */
    public final void request(byte[] packet, int id) {
        byte[] previous;
        synchronized (requests) {
            previous = requests.put(id, packet);
        }
        if (previous != null) {
            sender.remove(previous);
        }
        sender.send(packet);
    }

    public final void cancel(int id) {
        byte[] previous;
        synchronized (requests) {
            previous = requests.remove(id);
        }
        if (previous != null) {
            sender.remove(previous);
        }
    }
}
