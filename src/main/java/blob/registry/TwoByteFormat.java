/*
 * KeyFormat with two bytes set by the registries; addressCode returns withHigh of the index.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class TwoByteFormat extends KeyFormat {
    public byte firstByte;
    public byte secondByte;

    public final int addressCode(int index) {
        return withHigh(index);
    }
}
