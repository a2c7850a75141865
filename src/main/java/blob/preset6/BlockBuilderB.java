/*
 * Builds a fixed block for mode 0, 8192 bytes in size, from runs of 0xFF and skipped regions. Any
 * other mode reports 512 and defers to the base Message build.
 */
package blob.preset6;

import blob.buffer.ByteStream;
import blob.messages4.Message;

public class BlockBuilderB extends Message {
    public final int mode;

    public BlockBuilderB(byte id, int mode) {
        super(id);
        this.mode = mode;
    }

    @Override
    public final int getSize() {
        switch (this.mode) {
            case 0:
                return 8192;
            default:
                return 512;
        }
    }

    @Override
    public ByteStream build() {
        switch (this.mode) {
            case 0: {
                ByteStream stream = createWriter();
                // This sequence covers 1664 bytes of the 8192, with no explicit single-byte
                // values.
                stream.fill((byte)-1, 160);
                stream.skipWrite(64);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 512);
                stream.skipWrite(128);
                stream.fill((byte)-1, 96);
                stream.skipWrite(32);
                stream.fill((byte)-1, 160);
                stream.skipWrite(32);
                stream.fill((byte)-1, 32);
                stream.skipWrite(32);
                stream.fill((byte)-1, 32);
                stream.skipWrite(96);
                stream.fill((byte)-1, 64);
                stream.skipWrite(64);
                stream.fill((byte)-1, 32);
                return stream;
            }
        }
        return super.build();
    }
}
