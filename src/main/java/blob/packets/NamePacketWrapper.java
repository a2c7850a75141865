/*
 * SceneName adapter that reuses NamePacket's byte layout, copying sceneId and sceneName to or from
 * a temporary NamePacket on each write and read. Both formats therefore stay identical, and an
 * empty name reads back as null.
 */
package blob.packets;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import blob.scene3.SceneName;

public final class NamePacketWrapper extends SceneName {
    @Override
    public final void write(ByteStream output) {
        NamePacket packet = new NamePacket();
        packet.sceneCount = sceneId;
        packet.sceneTitle = sceneName;
        packet.write(output);
    }

    @Override
    public final int getSize() {
        return 21;
    }

    @Override
    public final void read(BufferedMessage message, ByteStream input) {
        NamePacket packet = new NamePacket();
        packet.read(message, input);
        sceneId = packet.sceneCount;
        sceneName = packet.sceneTitle;
    }
}
