/*
 * Carries an opaque byte payload under a Sys header. readBody takes as many bytes as the header's
 * length field gives. toBytes sets that length from the payload, builds the header and appends the
 * data, treating a null payload as length 0.
 */
package blob.mixer.sysex;

import blob.buffer.ByteStream;
import blob.util2.StringUtils;

public class SysDataMessage extends SysMessage {
   public byte[] data;

   public SysDataMessage() {
      super((byte)0, 5);
   }

   @Override
   public final byte getTypeCode() {
      return 0;
   }

   @Override
   public final int getDataLength() {
      return this.data == null ? 0 : this.data.length;
   }

   @Override
   public int getExpectedLength() {
      return -3;
   }

   @Override
   public final void readBody(ByteStream stream) {
      int length = ((SysHeader)this.header).length;
      // A zero or negative length gives an empty array rather than null.
      if (length > 0) {
         this.data = stream.readBytes(length);
      } else {
         this.data = new byte[0];
      }
   }

   @Override
   public final String toString() {
      String prefix = StringUtils.toHex((byte)127);
      String type = StringUtils.toHex(((SysHeader)this.header).type3);
      Integer length = ((SysHeader)this.header).length;
      byte[] data = this.data;
      String payload = data == null ? "" : StringUtils.toHexSpaced(data, data.length);
      return String.format("SYS %s %s {%d} %s", prefix, type, length, payload);
   }

   @Override
   public final ByteStream toBytes() {
      ((SysHeader)this.header).length = this.getDataLength();
      ByteStream stream = ((SysHeader)this.header).getConfig();
      byte[] data = this.data;
      if (data != null) {
         stream.writeCount(data, data.length);
      }

      return stream;
   }
}
