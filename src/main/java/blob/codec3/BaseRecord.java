/*
 * Decodes a fixed-layout record into an id, two shorts, a time, a duration and a 16-character
 * ASCII label, stepping past padding and ignored fields between them. write emits nothing and
 * getSize returns a constant.
 */
package blob.codec3;

import java.nio.charset.StandardCharsets;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public abstract class BaseRecord extends Record {
   public int id;
   public int firstShort;
   public int secondShort;
   public long time;
   public long duration;
   public String label;

   @Override
   public final void write(ByteStream stream) {
   }

   @Override
   public final int getSize() {
      return 289;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      this.id = stream.readShort();
      stream.skipRead(2);
      this.firstShort = stream.readShort();
      this.secondShort = stream.readShort();
      // Read and discarded only to move the cursor past this field.
      stream.readShort();
      stream.skipRead(2);
      this.time = stream.readInt();
      this.duration = stream.readInt();
      stream.skipRead(4);
      this.label = stream.readFixedString(16, StandardCharsets.US_ASCII);
   }
}
