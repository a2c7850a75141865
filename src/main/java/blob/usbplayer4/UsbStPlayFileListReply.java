/*
 * A file-list reply with wide records: a 2-byte index followed by a 262-byte name, 264 bytes each,
 * after a 2-byte prefix. Reading and writing use the same layout, and getDataLength matches it: 2
 * files give 2 × 264 + 2 = 530.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.util2.StringUtils;

import java.util.ArrayList;

public final class UsbStPlayFileListReply extends SysMessage {
    public final ArrayList<UsbFileEntry> files = new ArrayList<>();

    public UsbStPlayFileListReply() {
        super((byte) 0, 5);
    }

    @Override
    public final byte getTypeCode() {
        return 0x21;
    }

    @Override
    public final int getDataLength() {
        return files.size() * 264 + 2;
    }

    @Override
    public final int getExpectedLength() {
        return 44;
    }

    @Override
    public final void readBody(ByteStream data) {
        data.skipRead(2);

        // Integer division discards the prefix. 530 / 264 = 2 records.
        int count = ((SysHeader)header).length / 264;

        for (int id = 0; id < count; id++) {
            int index = data.readShort();
            // The name field is read as a C string from a fixed block of 262 bytes.
            String name = StringUtils.bytesToCString(data.readBytes(262));
            UsbFileEntry file = new UsbFileEntry(index, name);
            files.add(file);
        }
    }

    @Override
    public final String toString() {
        return "UsbStPlayFileListReply: " + files.size();
    }

    @Override
    public final ByteStream toBytes() {
        ByteStream data = this.fillHeader();

        data.writeShort(1);
        for (UsbFileEntry file : files) {
            data.writeShort(file.index);
            data.writeRawBytes(file.name.getBytes(), 262);
        }

        return data;
    }
}
