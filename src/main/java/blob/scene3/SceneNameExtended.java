/*
 * Replaces the two flag bytes with the id offset by 16384 followed by a zero short, and read
 * subtracts the offset again. For example, id 5 is stored as 16389 and read back as 5, while flagA
 * and flagB stay untouched.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.util2.StringUtils;

public final class SceneNameExtended extends SceneName {
    @Override
    public final void write(ByteStream bs) {
        bs.writeShort(sceneId + 16384);
        bs.writeShort(0);
        byte[] b = sceneName.getBytes();
        bs.writeRange(b, 0, b.length);
    }

    @Override
    public final void read(BufferedMessage msg, ByteStream bs) {
        sceneId = bs.readShort() - 16384;
        bs.readShort();
        byte[] b = bs.readBytes(16);
        sceneName = StringUtils.cutAtNul(new String(b));
    }
}
