/*
 * Extends the DeviceName layout. The base read runs first to position the stream, and then 9 bytes
 * are skipped, a short value is read, and three flag bytes are read, each true when non-zero.
 * Trailing padding is consumed last.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;

public final class ExtendedDeviceName extends DeviceName {
   public int value;
   public boolean flagOne;
   public boolean flagTwo;
   public boolean flagThree;

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      super.read(message, stream);
      stream.skipRead(9);
      this.value = stream.readShort();
      stream.readShort();
      stream.readByte();
      stream.readByte();
      this.flagOne = stream.readByte() != 0;
      this.flagTwo = stream.readByte() != 0;
      this.flagThree = stream.readByte() != 0;
      stream.skipRead(3);
   }
}
