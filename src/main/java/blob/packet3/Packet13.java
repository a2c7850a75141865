/*
 * Pins the dump subscribe request to sub-type code 13, the sub code PacketFactory maps to it.
 */
package blob.packet3;

import blob.message2.DumpSubscribeRequest;

public final class Packet13 extends DumpSubscribeRequest {
    @Override
    public final byte getSubTypeCode() {
        return (byte) 13;
    }
}
