/*
 * Encodes a scene as two flag bytes, a 16-bit id and then a name. read takes the name as a fixed
 * 16-byte field and cuts it at the first NUL. SceneNameExtended reuses these fields behind an
 * id-based header.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.util2.StringUtils;

public class SceneName extends Record {
    public int sceneId;
    public byte flagA, flagB;
    public String sceneName;

    @Override
    public void write(ByteStream bs) {
        bs.writeByte(flagA);
        bs.writeByte(flagB);
        bs.writeShort(sceneId);
        byte[] b = sceneName.getBytes();
        bs.writeRange(b, 0, b.length);
    }

    @Override
    public int getSize() {
        return 21;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        flagA = bs.readByte();
        flagB = bs.readByte();
        sceneId = bs.readShort();
        //Read raw string bytes (16 chars fixed width)
        byte[] b = bs.readBytes(16);
        // new String(b) decodes with the platform default charset before cutAtNul trims the
        // result.
        sceneName = StringUtils.cutAtNul(new String(b));
    }

    @Override
    public final String toString() {
        return "Scene name";
    }
}
