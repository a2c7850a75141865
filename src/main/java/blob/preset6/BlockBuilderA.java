/*
 * Builds a fixed block for mode 0: runs of 0xFF bytes interleaved with skipped regions and three
 * explicit bytes. Its reported size is 8192 bytes. Any other mode reports size 0 and defers to the
 * base Message build.
 */
package blob.preset6;

import blob.buffer.ByteStream;
import blob.messages4.Message;

public final class BlockBuilderA extends Message {
    public final int mode;

    public BlockBuilderA(byte id, int mode) {
        super(id);
        this.mode = mode;
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return 8192;
            default:
                return 0;
        }
    }

    @Override
    public ByteStream build() {
        switch (this.mode) {
            case 0: {
                ByteStream stream = createWriter();
                // The fill and skip calls cover 1568 bytes of the 8192; the rest is left as
                // createWriter produced it.
                stream.fill((byte)-1, 128);
                stream.skipWrite(38);
                // The three explicit bytes land at offsets 166 to 168, after 128 filled bytes and
                // 38 skipped ones.
                stream.writeByte((byte)16);
                stream.writeByte((byte)40);
                stream.writeByte((byte)-86);
                stream.skipWrite(7);
                stream.skipWrite(48);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 480);
                stream.skipWrite(160);
                stream.fill((byte)-1, 64);
                stream.skipWrite(64);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 64);
                stream.skipWrite(64);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 32);
                stream.skipWrite(96);
                stream.fill((byte)-1, 64);
                return stream;
            }
        }
        // Only mode 0 has its own layout.
        return super.build();
    }
}
