/*
 * Carries two bytes, pan and rate, placed after the same 5-byte prefix in both directions. write
 * skips 5 bytes, and read skips 4 and discards 1. Both therefore use the 7-byte layout that
 * getSize reports.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public class ParamStatus extends Record {
   public byte pan;
   public byte rate;

   @Override
   public final void write(ByteStream stream) {
      stream.skipWrite(5);
      stream.writeByte(this.pan);
      stream.writeByte(this.rate);
   }

   @Override
   public final int getSize() {
      return 7;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      stream.skipRead(4);
      stream.readByte();
      this.pan = stream.readByte();
      this.rate = stream.readByte();
   }

   @Override
   public final String toString() {
      return "p: " + (int) this.pan + ", r: " + (int) this.rate;
   }
}
