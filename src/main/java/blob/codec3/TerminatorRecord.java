/*
 * Emits a four-byte record, the configurable terminator byte followed by the constant bytes 91, 2
 * and 0, which matches getSize. Reading consumes nothing.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public final class TerminatorRecord extends Record {
   public byte terminator;

   @Override
   public final void write(ByteStream stream) {
      stream.writeByte(this.terminator);
      stream.writeByte((byte)91);
      stream.writeByte((byte)2);
      stream.writeByte((byte)0);
   }

   @Override
   public final int getSize() {
      return 4;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
   }
}
