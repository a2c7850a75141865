/*
 * Holds a list of 16-character item names in which null marks an empty slot, encoded as 18-byte
 * entries after a four-byte header. Each entry is a flag byte, the name and a pad byte, and a zero
 * flag means the slot is empty.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SceneItemReplyMessage extends Record {
    public final ArrayList<String> items = new ArrayList<>();

    @Override
    public void write(ByteStream bs) {
        bs.skipWrite(4);
        for(String nm : items) {
            // A null name writes flag 0 and 16 skipped bytes, so read maps it back to null; any
            // other name gets flag 7.
            byte flg = (byte) (nm == null ? 0 : 7);
            bs.writeByte(flg);
            if(nm != null) bs.writeRawBytes(nm.getBytes(), 16);
            else bs.skipWrite(16);
            bs.skipWrite(1);
        }
    }

    @Override
    public int getSize() {
        // For example, three items give 3 * 18 + 4 = 58 bytes.
        return (items.size()*18)+4;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        // Clearing first lets the record be reused for another read without keeping old entries.
        items.clear();
        int cnt=4;
        bs.skipRead(4);
        // The loop runs only while cnt + 18 is strictly below msg.length. With msg.length 41, the
        // entries at 4 and 22 pass and cnt 40 stops the loop, so two entries are read.
        while(cnt+18 < msg.length) {
            final byte flg = bs.readByte();
            final boolean modif = flg==0?true:false;
            final String desc = bs.readFixedString(16, StandardCharsets.US_ASCII);

            bs.skipRead(1);
            if(modif) {
                items.add(null);
            }
            else {
                items.add(desc);
            }
            cnt += 18;
        }
    }

    @Override
    public final String toString() {
        return "SceneItemReplyMessage: "+items.size()+" items";
    }
}
