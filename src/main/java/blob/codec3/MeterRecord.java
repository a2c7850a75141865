/*
 * Reads only the two leading bytes, gain and pad. write emits nothing, and getSize reports 36
 * whatever read consumes.
 */
package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.preset6.DataChunk;

public final class MeterRecord extends DataChunk {
   public byte gain;
   public byte pad;

   @Override
   public final void write(ByteStream stream) {
   }

   @Override
   public final int getSize() {
      return 36;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      this.gain = stream.readByte();
      this.pad = stream.readByte();
   }
}
