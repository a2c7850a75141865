/*
 * Fills the inherited profile fields. It discards two leading bytes, reads an offset short, skips
 * 20 bytes, reads a 16-byte ASCII label, then reads two flag bytes separated by padding.
 */
package blob.codec3;

import java.nio.charset.StandardCharsets;

import blob.messages4.BufferedMessage;
import blob.buffer.ByteStream;
import blob.scene3.ProfileRecord;

public final class InfoRecord extends ProfileRecord {
   @Override
   public final void read(BufferedMessage message, ByteStream stream) {
      stream.readByte();
      stream.readByte();
      this.offset = stream.readShort();
      stream.skipRead(20);
      this.label = stream.readFixedString(16, StandardCharsets.US_ASCII);
      stream.skipRead(1);
      this.flagA = stream.readByte();
      stream.skipRead(3);
      this.flagB = stream.readByte();
   }
}
