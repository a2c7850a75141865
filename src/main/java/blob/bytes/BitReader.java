/*
 * Reads single bits out of a ReadWriteBuffer by pairing the buffer's readPos with a bit offset
 * inside the current byte. readBits moves that offset and returns how many whole bytes it crossed.
 * readBit passes that count to skipRead so the byte cursor stays in step. skipBytes and setSource
 * reset the offset to a byte boundary.
 */
package blob.bytes;

import blob.format.SerialHelper;
import blob.d4.SettingsCodec;

public final class BitReader {
    public ReadWriteBuffer source;
    public final boolean msbFirst = true;
    public int bitPos;

    public BitReader(ReadWriteBuffer buf) {
        this.source = buf;
    }

    public final boolean readBit() {
        ReadWriteBuffer current = this.source;
        // The bit is taken before the cursor moves; from bitPos 7, readBits(1) returns 1 and
        // readPos steps to the next byte.
        boolean result = SettingsCodec.testByteBit(current.data[current.readPos], this.bitPos);
        this.source.skipRead(this.readBits(1));
        return result;
    }

    /** Advances the bit position and returns how many whole bytes were crossed. */
    public final int readBits(int n) {
        int drop;
        if (this.msbFirst) {
            this.bitPos += n;
            if (this.bitPos >= 8) {
                drop = this.bitPos / 8;
                this.bitPos %= 8;
                return drop;
            }
        } else {
            this.bitPos -= n;
            if (this.bitPos < 0) {
                drop = this.bitPos * -1;
                drop = SerialHelper.ceilDiv(drop, 8);
                this.bitPos += 8;
                return drop;
            }
        }
        return 0;
    }

    public final void skipBytes(int n) {
        this.source.skipRead(n);
        this.bitPos = 0;
    }

    public final void setSource(ReadWriteBuffer buf) {
        this.source = buf;
        this.bitPos = 0;
    }

    public BitReader() {
    }
}
