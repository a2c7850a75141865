/*
 * Serializes as the byte 127, the type byte and a short length, in a stream sized length + 4 so
 * the caller can append the body.
 */
package blob.mixer.sysex;

import blob.buffer.ByteStream;
import blob.netheader.NetHeaderBase;

public final class SysHeader extends NetHeaderBase {
   public byte type3;
   public int length;

   public SysHeader() {
      super(6);
   }

   @Override
   public final ByteStream getConfig() {
      ByteStream stream = new ByteStream(this.length + 4);
      stream.writeByte((byte)127);
      stream.writeByte(this.type3);
      stream.writeShort(this.length);
      return stream;
   }

   @Override
   public final String toString() {
      return "Type: Sys";
   }
}
