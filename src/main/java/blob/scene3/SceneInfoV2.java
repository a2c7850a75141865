/*
 * Reads the same fields from other offsets: skipping 8 bytes puts the count at 8, and skipping 14
 * more puts the title at 24.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import java.nio.charset.StandardCharsets;

public final class SceneInfoV2 extends SceneInfo {
    @Override
    public final void read(BufferedMessage msg, ByteStream data) {
        data.skipRead(8);
        sceneCount = data.readShort();
        data.skipRead(14);
        sceneTitle = data.readFixedString(16, StandardCharsets.US_ASCII);
    }
}
