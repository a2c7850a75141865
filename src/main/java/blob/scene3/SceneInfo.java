/*
 * Decodes a scene count and a 16-character ASCII title from a read-only record. The count sits at
 * offset 2 and the title at offset 24, and write emits nothing.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import java.nio.charset.StandardCharsets;

public class SceneInfo extends Record {
    public int sceneCount;
    public String sceneTitle;

    @Override
    public void write(ByteStream bs) {
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        bs.skipRead(1);
        bs.readByte();
        sceneCount = bs.readShort();

        bs.skipRead(20);
        sceneTitle = bs.readFixedString(16, StandardCharsets.US_ASCII);
    }
}
