package blob.protocol;

/**
 * Escape state kept across feed calls, so an escape split between two buffers still decodes.
 * pending (channel) starts at 0.
 */
public abstract class ChannelWriter {
    public boolean active = false;
    public byte pending = 0;
    public final byte[] buffer = new byte[1];

    // The decoder whose channel decoders receive the routed bytes.
    abstract PacketDecoder decoder();

    // Writes a byte to the decoder of the given channel.
    public final void routeByte(byte channel, byte value) {
        // The single-byte buffer is reused, so each decoder gets exactly one byte per call.
        // Channels other than 1 and 3 are dropped.
        this.buffer[0] = value;
        PacketDecoder decoder = this.decoder();
        if (channel == 1) {
            decoder.frameDecoder.decode(this.buffer, 0, this.buffer.length);
        } else if (channel == 3) {
            decoder.syncDecoder.decode(this.buffer, 0, this.buffer.length);
        }
    }
}
