/*
 * Scene name record. read skips two bytes, takes a scene number and a 16-byte ASCII title, and
 * maps an empty title to null. write emits the number as an int and the title passed through
 * StringUtils.truncate with 16.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.SceneInfo;
import blob.util2.StringUtils;

import java.nio.charset.StandardCharsets;

public final class NamePacket extends SceneInfo {
    @Override
    public final void write(ByteStream output) {
        output.writeInt(sceneCount);

        byte[] bytes = StringUtils.truncate(16, sceneTitle).getBytes(StandardCharsets.US_ASCII);
        output.writeCount(bytes, bytes.length);
    }

    @Override
    public final int getSize() {
        return 21;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        input.skipRead(2);

        // Only the low nine bits are kept, so the scene number is 0 to 511.
        sceneCount = input.readShort() & 0x1ff;

        sceneTitle = input.readFixedString(16, StandardCharsets.US_ASCII);

        if (sceneTitle.isEmpty()) {
            sceneTitle = null;
        }
    }
}
