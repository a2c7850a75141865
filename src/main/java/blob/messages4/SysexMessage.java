/*
 * Builds a fixed 8-byte record with no Message header. It holds a -9 lead byte, deviceId, the two
 * constructor bytes, the send and track counts, and the bus count as a short. The ChannelLimits
 * getters return the stored counts.
 */
package blob.messages4;

import blob.buffer.ByteStream;
import blob.limits.ChannelLimits;

public final class SysexMessage implements MessageBuilder, ChannelLimits {
    public byte sendCount;
    public byte trackCount;
    public int busCount;
    /**
     * Stays -1 unless it is changed before build.
     */
    public byte deviceId = -1;
    public byte first;
    public byte second;

    public SysexMessage(byte first, byte second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final ByteStream build() {
        ByteStream byteStream = new ByteStream(8);
        byteStream.writeByte((byte) -9);
        byteStream.writeByte(this.deviceId);
        byteStream.writeByte(this.first);
        byteStream.writeByte(this.second);
        byteStream.writeByte(this.sendCount);
        byteStream.writeByte(this.trackCount);
        byteStream.writeShort(this.busCount);
        return byteStream;
    }

    @Override
    public final int getTrackCount() {
        // The byte widens with its sign, so a count cast from 200 reads back as -56.
        return this.trackCount;
    }

    @Override
    public final int getBusCount() {
        return this.busCount;
    }

    @Override
    public final int getSendCount() {
        return this.sendCount;
    }

    /**
     * Leaves first and second at 0.
     */
    public SysexMessage() {
    }
}
