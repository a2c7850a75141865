/*
 * Parses fixed-size items after a 4-byte prefix, each with an enabled flag, a type, a value and a
 * fixed-length ASCII name, and appends them to the inherited items list. The item size and the
 * name length come from the constructor.
 */
package blob.codec3;

import java.nio.charset.StandardCharsets;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.LibraryRecord;

public final class EntryListRecord extends LibraryRecord {
   public EntryListRecord(int itemSize, int nameLength) {
      super(itemSize, nameLength);
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      stream.skipRead(4);
      int start = stream.readPos;
      int count = 0;

      // An item is read only while readPos + itemSize stays at or below message.length.
      while (stream.readPos + this.itemSize <= message.length) {
         boolean enabled = stream.readByte() != 0;
         byte type = stream.readByte();
         byte value = stream.readByte();
         String name = stream.readFixedString(this.nameLength, StandardCharsets.US_ASCII);
         stream.readByte();
         byte alternateValue = stream.readByte();
         // Type 13 takes its value from the later byte instead.
         if (type == 13) {
            value = alternateValue;
         }

         Item item = new Item(enabled, type, value, name);
         this.items.add(item);
         // Re-anchoring from start skips any bytes past the parsed fields: with itemSize 24, the
         // third item starts at start + 48.
         stream.readPos = start + this.itemSize * ++count;
      }

   }
}
