package blob.codec3;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

/**
 * Reply 19 of the player group (GldFinderFactory kind 1). No handler reads its fields, so it keeps
 * the whole body as read, and writes it back unchanged.
 */
public final class ParamRecord extends Record {
   public byte[] data = new byte[0];

   @Override
   public final void write(ByteStream stream) {
      stream.writeAll(this.data);
   }

   @Override
   public final int getSize() {
      return this.data.length;
   }

   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      this.data = stream.readBytes(message.length - stream.readPos);
   }
}
