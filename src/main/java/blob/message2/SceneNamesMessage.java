/*
 * Scene name list stored in 40-byte records and added to the inherited scenes list. Each record
 * holds a scene number, a selected flag, five padding bytes and a label area. readBody keeps only
 * the first 14 bytes of that area as the label, while writeBody passes 32 as the label size to
 * writeRawBytes; with the 8 leading bytes, that gives the 40 bytes per record that getDataLength
 * counts.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.presets13.IndexedLabel;
import blob.packet3.SceneNamesReply;
import blob.util2.StringUtils;

/**
 * Scene names reply.
 */
public final class SceneNamesMessage extends SceneNamesReply {

    @Override
    public void readBody(ByteStream bb) {	
        bb.readByte();
        bb.readByte();
        
        // A header length of 82 gives (82 - 2) / 40 = 2 scenes.
        int count = (((SysHeader) header).length - 2) / 40;

        for (int i = 0; i < count; i++) {
            IndexedLabel ml = new IndexedLabel();
            ml.number = bb.readShort();
            ml.selected = bb.readBool();
            bb.skipRead(5);
            ml.label = StringUtils.bytesToCString(bb.readBytes(14));
            scenes.add(ml);
            // Skips the rest of the record: 2 + 1 + 5 + 14 + 18 = 40 bytes.
            bb.skipRead(18);
        }
    }

    @Override
    public int getDataLength() {
    	return scenes.size() * 40 + 2;
    }
    
    @Override
    public byte getTypeCode() {
    	return 22;
    }

    @Override
    public ByteStream writeBody() {
        ByteStream bb = super.fillHeader();

        bb.writeShort(1);
        
        for (IndexedLabel ml : scenes) {
            bb.writeShort(ml.number);
            bb.writeByte((byte) (ml.selected ? 0x01 : 0));
            
            bb.skipWrite(5);
            
            byte[] data = ml.label.getBytes();
            bb.writeRawBytes(data, 32);
        }

        return bb;
    }

    @Override
    public String toString() {
        return "Scene names reply (v190)";
    }
}
