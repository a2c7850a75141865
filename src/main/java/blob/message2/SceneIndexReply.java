/*
 * Encodes and decodes a type 0x0b reply holding two 16-bit scene numbers, next then current, in
 * the same order in both directions.
 */
package blob.message2;

public final class SceneIndexReply extends blob.mixer.sysex.SysMessage {
    public SceneIndexReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x0b; }

    public int nextScene;
    public int currentScene;

    @Override public final int getDataLength() {
        // Two shorts, 2 bytes each.
        return 4;
    }

    @Override public final int getExpectedLength() { return 17; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        nextScene = in.readShort();
        // Order matters: the first short is the next scene and the second is the current one.
        currentScene = in.readShort();
    }

    @Override public final String toString() {
        return "Scene index - next: "+ nextScene +", current: "+ currentScene;
    }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeShort(nextScene);
        bb.writeShort(currentScene);
        return bb;
    }
}
