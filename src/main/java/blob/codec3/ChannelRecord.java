/*
 * Decodes a record into two leading bytes, three shorts and a trailing byte, skipping three unused
 * bytes between them. write emits nothing, and getSize reports a fixed 12.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public class ChannelRecord extends Record {
   public int firstByte;
   public int secondByte;
   public int firstShort;
   public int secondShort;
   public int thirdShort;
   public int lastByte;

   @Override
   public final void write(ByteStream stream) {
   }

   @Override
   public int getSize() {
      return 12;
   }

   @Override
   public void read(BufferedMessage message, ByteStream stream) {
      // Masking with 255 gives the unsigned value, so a raw byte of -1 becomes 255.
      this.firstByte = stream.readByte() & 255;
      this.secondByte = stream.readByte() & 255;
      stream.readByte();
      stream.readByte();
      this.firstShort = stream.readShort();
      this.secondShort = stream.readShort();
      this.thirdShort = stream.readShort();
      stream.readByte();
      this.lastByte = stream.readByte() & 255;
   }
}
