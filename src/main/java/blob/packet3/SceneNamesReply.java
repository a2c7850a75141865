/*
 * Holds the scene list of a scene-names reply and converts it to and from its byte body, one
 * 34-byte entry per scene. readBody appends parsed entries to scenes, and writeBody writes that
 * same list after the header from fillHeader.
 */
package blob.packet3;

import blob.buffer.ByteStream;
import blob.util2.StringUtils;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.presets13.IndexedLabel;

import java.util.ArrayList;

public class SceneNamesReply extends SysMessage {
    /**
     * Filled by readBody and read by writeBody and getDataLength; final fixes the list object, not
     * its contents.
     */
    public final ArrayList<IndexedLabel> scenes;

    @Override
    public byte getTypeCode() {
        return (byte) 12;
    }

    @Override
    public int getDataLength() {
        // Body length follows the list: three scenes give 3 * 34 = 102 bytes.
        return this.scenes.size() * 34;
    }

    @Override
    public final int getExpectedLength() {
        return 15;
    }

    public SceneNamesReply() {
        super((byte) 0, 5);
        this.scenes = new ArrayList();
    }

    @Override
    public void readBody(ByteStream stream) {
        // Each entry occupies 34 bytes: index, flag and a 32-byte name field.
        int regionCount = ((SysHeader) this.header).length / 34;
        // Integer division drops a trailing partial entry, so a header length of 70 gives 2
        // entries and the last 2 bytes stay unread. The count comes from the header, so the header
        // must be parsed before readBody runs.
        for (int i = 0; i < regionCount; i++) {
            IndexedLabel region = new IndexedLabel();
            region.number = stream.readByte();
            region.selected = stream.readBool();
            // Only the first 14 bytes of the name field are decoded, and skipRead(18) passes over
            // the rest. That keeps 1 + 1 + 14 + 18 = 34 bytes per entry, so the next read stays
            // aligned.
            region.label = StringUtils.bytesToCString(stream.readBytes(14));
            this.scenes.add(region);
            stream.skipRead(18);
        }
    }

    @Override
    public String toString() {
        return "Scene names reply (v180)";
    }

    @Override
    public ByteStream writeBody() {
        ByteStream stream = fillHeader();
        ArrayList<IndexedLabel> scenes = this.scenes;
        int size = scenes.size();
        int i = 0;
        while (i < size) {
            IndexedLabel s = scenes.get(i);
            i++;
            // Writes the layout readBody expects: number and selected flag as one byte each, then
            // the label's bytes in a 32-byte field. getBytes uses the platform default charset.
            stream.writeByte((byte) s.number);
            stream.writeByte((byte) (s.selected ? 1 : 0));
            stream.writeRawBytes(s.label.getBytes(), 32);
        }
        return stream;
    }
}
