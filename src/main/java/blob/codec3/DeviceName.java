/*
 * Decodes a timestamp and then two fixed ASCII strings, keeping only the second as the name, and
 * then consumes trailing fields it does not store. getSize returns 0 and write emits nothing.
 */
package blob.codec3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.Record;

public class DeviceName extends Record {
   public String name;
   public long timestamp;

   @Override
   public final void write(ByteStream stream) {
   }

   @Override
   public final int getSize() {
      return 0;
   }

   @Override
   public void read(BufferedMessage message, ByteStream stream) {
      this.timestamp = stream.readInt();
      Charset charset;
      stream.readFixedString(17, charset = StandardCharsets.US_ASCII);
      this.name = stream.readFixedString(16, charset);
      stream.readShort();
      stream.readInt();
      stream.readInt();
   }
}
