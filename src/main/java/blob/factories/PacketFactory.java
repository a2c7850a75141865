package blob.factories;

import blob.messages4.BulkMessage;
import blob.util2.Supplier;

/**
 * Builds the message of a router entry for the kind given at construction. The router hands in
 * the entry's mode byte. Kind 15 (address 3, the request sent on sync) gives BulkMessage.
 */
public final class PacketFactory implements Supplier.Mapper {

    public final int kind;

    public PacketFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get(Object mode) {
        switch (kind) {
            case 15:
                return new BulkMessage((Byte) mode);
            default:
                throw new IllegalArgumentException("No message for kind " + kind);
        }
    }
}
