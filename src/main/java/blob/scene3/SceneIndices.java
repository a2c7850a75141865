/*
 * Carries two 16-bit indices after a four-byte gap, in the order firstIndex then secondIndex for
 * both read and write. SceneIndicesV2 overrides read for another layout.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;

public class SceneIndices extends Record {
    public int firstIndex, secondIndex;

    @Override
    public final void write(ByteStream bs) {
        bs.skipWrite(4);
        bs.writeShort(firstIndex);
        bs.writeShort(secondIndex);
    }

    @Override
    public int getSize() {
        return 11;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        bs.skipRead(4);
        firstIndex = bs.readShort();
        secondIndex = bs.readShort();
    }

    @Override
    public final String toString() {
        return "SceneIndices";
    }
}
