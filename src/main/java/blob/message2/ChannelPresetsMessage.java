/*
 * Preset list carried as a two-byte prefix followed by fixed 20-byte records, each holding an id,
 * a type and a name. readBody derives the record count from the header length, and writeBody and
 * getDataLength produce the same layout from the presets list.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.presets13.Preset;
import blob.util2.StringUtils;

import java.util.ArrayList;

/**
        Channel presets message
 */
public final class ChannelPresetsMessage extends SysMessage {

    public final ArrayList<Preset> presets = new ArrayList<>();

    public ChannelPresetsMessage() {
        super((byte) 0, 5);
    }

    @Override
    public void readBody(ByteStream bb) {
        bb.skipRead(2);

        // A header length of 42 gives (42 - 2) / 20 = 2 presets; a remainder under 20 is dropped.
        int count = (((SysHeader) header).length - 2) / 20;
        
        for (int i = 0; i < count; i++) {
            Preset pr = new Preset();
            pr.presetId = bb.readShort();
            pr.type = bb.readByte() & 0xff;
            pr.name = StringUtils.bytesToCString(bb.readBytes(20 - 3));
            presets.add(pr);
        }
    }

    @Override
    public int getDataLength() {
        return presets.size() * 20 + 2;
    }

    @Override
    public byte getTypeCode() {
        return 27;
    }

    @Override
    public ByteStream writeBody() {
        ByteStream bb = fillHeader();

        bb.writeShort(1);
        
        for (Preset pr : presets) {
            bb.writeShort(pr.presetId);
            bb.writeByte((byte) pr.type);
            
            byte[] bb2 = pr.name.getBytes();
            int n = Math.min(bb2.length, 17);
            // Pads the name field to exactly 17 bytes so each record stays 20 bytes: a 5-byte name
            // is followed by 12 skipped bytes.
            int len = 17 - n;
            
            bb.writeRange(bb2, 0, n);
            bb.skipWrite(len);
        }

        return bb;
    }

    @Override
    public int getExpectedLength() {
        return 40;
    }

    @Override
    public String toString() {
        return "Ch Presets (" + presets.size() + ")";
    }
}
