/*
 * Holds a list of fixed-stride library items that sit after a four-byte header, which is skipped.
 * read walks the body one itemSize step at a time from the first item's start, so each item begins
 * at a fixed stride whatever its fields consume. write emits, for each item, a marker byte, the
 * kind, the flags and the title through writeRawBytes with length 1 + nameLength. itemSize and
 * nameLength are fixed at construction and are shared by both directions.
 */
package blob.scene3;

import blob.buffer.ByteStream;
import blob.messages4.BufferedMessage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class LibraryRecord extends Record {
    public final int itemSize, nameLength;
    public final ArrayList<Item> items = new ArrayList<>();

    public static final class Item {
        public final boolean enabled;
        public final byte kind, flags;
        public final String title;

        public Item(boolean enabled, byte kind, byte flags, String title) {
            this.kind = kind;
            this.enabled = enabled;
            this.flags = flags;
            this.title = title;
        }
    }

    public LibraryRecord(int itemSize, int nameLength) {
        this.itemSize = itemSize;
        this.nameLength = nameLength;
    }

    @Override
    public final void write(ByteStream bs) {
        bs.skipWrite(4);

        for(Item it : items) {
            // Every item is written with 7 as its first byte. read treats any nonzero first byte
            // as enabled, so 7 reads back as enabled.
            bs.writeByte((byte) (7));
            bs.writeByte(it.kind);
            bs.writeByte(it.flags);

            bs.writeRawBytes(it.title.getBytes(), 1 + nameLength);
        }
    }

    @Override
    public final int getSize() {
        return 1444;
    }

    @Override
    public void read(BufferedMessage msg, ByteStream bs) {
        bs.skipRead(4);
        int cntr = 0, offStart = bs.readPos;
        // Only items whose full itemSize ends at or before msg.length are read. Starting at 4 with
        // itemSize 20, items start at 4, 24, 44.
        while(bs.readPos + itemSize <= msg.length) {
            final byte enabled = bs.readByte();
            Item it = new Item(
                enabled != 0,
                bs.readByte(),
                bs.readByte(),
                bs.readFixedString(nameLength, StandardCharsets.US_ASCII)
            );
            items.add(it);
            cntr++;
            // Setting readPos from offStart, instead of relying on what the field reads consumed,
            // keeps every item aligned to the itemSize stride.
            bs.readPos = offStart + cntr * itemSize;
        }
    }

    @Override
    public final String toString() {
        return "Lib items: " + items.size();
    }
}
