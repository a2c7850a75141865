/*
 * Fills scene info from a binary record: a count short, 18 skipped bytes, then a 16-byte ASCII
 * title.
 */
package blob.console.chunks;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.SceneInfo;

import java.nio.charset.StandardCharsets;

public final class ChunkTrailerReader extends SceneInfo {
    @Override
    public final void read(BufferedMessage message, ByteStream stream) {
        // The stored short is offset by 8192, so a raw 8197 gives a count of 5.
        this.sceneCount = stream.readShort() - 8192;
        stream.skipRead(18);
        this.sceneTitle = stream.readFixedString(16, StandardCharsets.US_ASCII);
    }
}
