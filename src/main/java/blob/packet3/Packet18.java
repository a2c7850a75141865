/*
 * Fixes a probe message to type code 18, with a one-byte identifier holding that same 18.
 */
package blob.packet3;

import blob.message2.ProbeMessage;

public final class Packet18 extends ProbeMessage {
    @Override
    public final byte getTypeCode() {
        return (byte) 18;
    }

    @Override
    public final byte[] getIdentifierBytes() {
        return new byte[]{(byte) 18};
    }
}
