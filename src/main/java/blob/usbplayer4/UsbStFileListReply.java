/*
 * The reply with type code 0x22, using the same 16-byte record layout as the other file-list
 * reply: a 2-byte index and a 14-byte name after a 2-byte prefix. Its expected length is 39.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.util2.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class UsbStFileListReply extends SysMessage {
    public final ArrayList<UsbFileEntry> files = new ArrayList<>();

    public UsbStFileListReply() {
        super((byte)0, 5);
    }

    @Override
    public final byte getTypeCode() {
        return 0x22;
    }

    @Override
    public final int getDataLength() {
        return files.size() * 16 + 2;
    }

    @Override
    public final int getExpectedLength() {
        return 39;
    }

    @Override
    public final void readBody(ByteStream data) {
        data.skipRead(2);
        // The header length divided by 16 gives the record count, and the remainder, including the
        // 2-byte prefix, is discarded. For example, a length of 34 gives 2 records.
        int count = ((SysHeader) this.header).length / 16;

        for(int id = 0; id < count; ++id) {
            int index = data.readShort();
            String name = StringUtils.bytesToCString(data.readBytes(14));
            UsbFileEntry file = new UsbFileEntry(index, name);
            // Entries are appended to whatever the list already holds.
            this.files.add(file);
        }

    }

    @Override
    public final String toString() {
        return "UsbStFileListReply: " + this.files.size();
    }

    @Override
    public final ByteStream toBytes() {
        ByteStream data = this.fillHeader();
        // The prefix is always written as 1, whatever was skipped on read, so a read-then-write
        // round trip does not preserve those two bytes.
        data.writeShort(1);
        Iterator iterator = this.files.iterator();

        while(iterator.hasNext()) {
            UsbFileEntry file = (UsbFileEntry)iterator.next();
            data.writeShort(file.index);
            data.writeRawBytes(file.name.getBytes(), 14);
        }

        return data;
    }
}
