package blob.base;

import blob.net3.NetTransport;
import blob.net3.PacketListener;

/**
 * Base of the socket transports: holds the listener that their receive loops hand each packet and
 * close notice to. Callers set it through setListener or the field itself, before traffic arrives.
 */
public abstract class BaseCounter implements NetTransport {
    /** Receives every packet and the close notice; the receive loops call it without a check. */
    public PacketListener listener;

    /**
     * The arguments are the tag and kind that every transport passes; the transport keeps no use
     * for them.
     */
    public BaseCounter(byte tag, int kind) {
    }

    @Override
    public void setListener(PacketListener handler) {
        this.listener = handler;
    }
}
