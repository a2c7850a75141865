package blob.routing;

import blob.dispatch2.Sink;
import blob.pref.ValueHolder;

/**
 * A block of bytes held under a path in the registry, as the console sends routing tables, port
 * lists and meters. It starts as size zero bytes.
 */
public final class SizedBuffer extends ValueHolder<byte[]> {
    public final int size;

    public SizedBuffer(int size, String path, Sink registry) {
        super(registry, path, new byte[size], value -> (byte[]) value);
        this.size = size;
    }
}
