/*
 * Encodes and decodes a type 0x18 reply listing user presets as 22-byte records after a 2-byte
 * prefix. readBody builds a FlaggedPreset from each record and appends it to userPresets, encode
 * writes them back in list order, and getDataLength counts them.
 */
package blob.message2;

import java.util.ArrayList;

public final class UserPresetsReply extends blob.mixer.sysex.SysMessage {
    public UserPresetsReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 0x18; }

    /**
     * readBody appends without clearing, so decoding twice into one instance adds the presets
     * again.
     */
    public final ArrayList<blob.presets13.FlaggedPreset> userPresets = new ArrayList<>();

    /**
     * For three presets this gives 2 + 66 = 68.
     */
    @Override public final int getDataLength() { return 2 + 22 * userPresets.size(); }

    @Override public final int getExpectedLength() { return 13; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        // Skips the 2-byte prefix; encode writes 1 there.
        in.skipRead(2);

        // each preset record takes 22 bytes
        final int presetCount = ((blob.mixer.sysex.SysHeader) (blob.netheader.NetHeaderBase) header).length/22;
        for (int i = 0; i < presetCount; ++i) {
            final blob.presets13.FlaggedPreset p = new blob.presets13.FlaggedPreset();
            p.presetId = in.readShort();
            p.enabled = in.readByte() != 0;
            p.type = in.readByte();
            p.flags = in.readByte();
            p.name = blob.util2.StringUtils.bytesToCString(in.readBytes(8));
            // Each record is 2 + 1 + 1 + 1 + 8 name bytes + 9 skipped bytes = 22.
            in.skipRead(9);

            userPresets.add(p);
        }
    }

    @Override public final String toString() { return "User Presets ("+ userPresets.size() +")"; }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeShort(1);
        for (final blob.presets13.FlaggedPreset p : userPresets) {
            bb.writeShort(p.presetId);
            bb.writeByte((byte) (p.enabled ?1 :0));
            bb.writeByte((byte) p.type);
            bb.writeByte((byte) p.flags);
            // Writes the name in the platform charset into a 17-byte field, which covers the 8
            // name bytes and the 9 that readBody skips; name must be non-null.
            bb.writeRawBytes(p.name.getBytes(), 17);
        }
        return bb;
    }
}
