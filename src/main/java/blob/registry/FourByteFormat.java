/*
 * KeyFormat that carries four bytes filled in by the registries; addressCode itself returns
 * withHigh of the index and does not read those bytes.
 */
package blob.registry;

import blob.metering.KeyFormat;

public final class FourByteFormat extends KeyFormat {

    public byte firstByte;
    public byte secondByte;
    public byte thirdByte;
    public byte fourthByte;

    /**
     * Kept identical to TwoByteFormat.addressCode; for both, the result depends only on the index
     * and high.
     */
    public final int addressCode(int index) {
        return withHigh(index);
    }
}
