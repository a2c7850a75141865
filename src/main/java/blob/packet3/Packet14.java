/*
 * Pins the console subscribe request to sub-type code 14, the sub code PacketFactory maps to it.
 */
package blob.packet3;

import blob.message2.ConsoleSubscribeRequest;

public final class Packet14 extends ConsoleSubscribeRequest {
    @Override
    public final byte getSubTypeCode() {
        return (byte) 14;
    }
}
