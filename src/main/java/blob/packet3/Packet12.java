/*
 * Pins the channel subscribe request to sub-type code 12, the sub code PacketFactory maps to it.
 */
package blob.packet3;

import blob.message2.ChannelSubscribeRequest;

public final class Packet12 extends ChannelSubscribeRequest {
    @Override
    public final byte getSubTypeCode() {
        return (byte) 12;
    }
}
