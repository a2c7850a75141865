package blob.packet4;

import blob.packet.PacketCodec;
import blob.pincode.ByteStream;

/**
 * One framed message: the header fields that PacketCodec reads and writes, and the payload.
 * PacketDecoder reuses one Packet for every frame; a sender sets codec before encode.
 */
public final class Packet {
    public int id;
    public int width;
    public int height;
    public int type;
    public int length;
    public byte[] payload;
    public PacketCodec codec;

    /**
     * Frames this packet with its codec; length is set to the payload size.
     */
    public final ByteStream encode() {
        return codec.encode(this);
    }
}
