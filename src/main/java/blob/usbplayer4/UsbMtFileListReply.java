/*
 * A file-list reply carrying fixed 16-byte records: a 2-byte index followed by a 14-byte name.
 * readBody skips a 2-byte prefix and appends the records, and toBytes writes the header, a prefix
 * of 1, and each record. getDataLength counts the same layout, so 3 files give 3 × 16 + 2 = 50.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.util2.StringUtils;

import java.util.ArrayList;

public final class UsbMtFileListReply extends SysMessage {
    public final ArrayList<UsbFileEntry> files = new ArrayList<>();

    public UsbMtFileListReply() {
        super((byte) 0, 5);
    }

    @Override
    public final byte getTypeCode() {
        return 0x20;
    }

    @Override
    public final int getDataLength() {
        return files.size() * 16 + 2;
    }

    @Override
    public final int getExpectedLength() {
        return 42;
    }

    @Override
    public final void readBody(ByteStream data) {
        // Records are appended without clearing files, so reading into the same object twice
        // accumulates entries.
        data.skipRead(2);

        // Integer division drops the 2-byte prefix. A length of 50 gives 50 / 16 = 3 records.
        int count = ((SysHeader)header).length / 16;

        for (int id = 0; id < count; id++) {
            int index = data.readShort();
            // The 14 bytes are always consumed, whatever the length of the name inside them.
            String name = StringUtils.bytesToCString(data.readBytes(14));
            UsbFileEntry file = new UsbFileEntry(index, name);
            files.add(file);
        }
    }

    @Override
    public final String toString() {
        return "UsbMtFileListReply: " + files.size();
    }

    @Override
    public final ByteStream toBytes() {
        ByteStream data = this.fillHeader();

        data.writeShort(1);
        for (UsbFileEntry file : files) {
            data.writeShort(file.index);
            data.writeRawBytes(file.name.getBytes(), 14);
        }

        return data;
    }
}
