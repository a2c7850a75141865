/*
 * Reads secondIndex first, with a two-byte gap after each index, while write is inherited and
 * keeps the first-then-second order.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public final class SceneIndicesV2 extends SceneIndices {
    @Override
    public final int getSize() {
        return 12;
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        bs.skipRead(4);
        secondIndex = bs.readShort();
        bs.skipRead(2);
        firstIndex = bs.readShort();
        bs.skipRead(2);
    }
}
