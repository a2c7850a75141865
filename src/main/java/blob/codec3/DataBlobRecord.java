/*
 * Keeps everything after a 12-byte prefix as a raw payload array. write emits nothing, and getSize
 * reports a constant 32.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public final class DataBlobRecord extends Record {
   public byte[] payload;

   @Override
   public final void write(ByteStream stream) {
   }

   @Override
   public final int getSize() {
      return 32;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      stream.skipRead(12);
      // With readPos 12 and a message length of 40, the payload holds 28 bytes.
      this.payload = new byte[message.length - stream.readPos];
      int position = stream.readPos;

      for (int index = 0; position < message.length; ++index) {
         this.payload[index] = stream.readByte();
         ++position;
      }

   }
}
