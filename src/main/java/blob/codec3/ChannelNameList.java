/*
 * Reads names from a message as consecutive terminated strings that stop at the record end, and
 * writes them back as a count followed by fixed 256-byte slots. read appends to the existing list
 * rather than replacing it. toString joins the names through an adapter and adds the updated flag.
 */
package blob.codec3;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.adapter2.EqBandAdapter;
import blob.scene3.Record;
import blob.usbplayer4.UsbFileEntry;
import blob.util2.StringUtils;

public class ChannelNameList extends Record {
   public final ArrayList names = new ArrayList<>();
   public boolean updated;

   @Override
   public final void write(ByteStream stream) {
      ArrayList names = this.names;
      stream.writeInt(names.size());
      int start = stream.writePos;

      // Each name occupies a fixed 256-byte slot
      for (int index = 0; index < names.size(); ++index) {
         // Moving to each slot start pads short names: for index 2 the name begins at start + 512,
         // whatever the earlier names' lengths.
         stream.writePos = start + index * 256;
         stream.writeAll(((UsbFileEntry)names.get(index)).name.getBytes(StandardCharsets.US_ASCII));
      }

   }

   @Override
   public final int getSize() {
      // Matches write: 4 bytes of count plus 256 per name, so 3 names give 772.
      return this.names.size() * 256 + 4;
   }

   @Override
   public void read(BufferedMessage message, ByteStream stream) {
      // The name area is the message length minus 3, measured from the current read position.
      int length = message.length - 3;
      int start = stream.readPos;
      int index = 0;
      int end = start + length;
      stream.readShort();

      for (; stream.readPos < end; ++index) {
         String name = stream.readCString(end);
         if (name == null) {
            break;
         }

         UsbFileEntry entry = new UsbFileEntry(index, name);
         this.names.add(entry);
      }

      // Moves the cursor to end even when parsing stopped early on a null name, so the next reader
      // starts after this record.
      stream.readPos = end;
   }

   @Override
   public final String toString() {
      EqBandAdapter adapter = new EqBandAdapter(5);
      return StringUtils.joinMapped(this.names, adapter) + ", update: " + this.updated;
   }
}
