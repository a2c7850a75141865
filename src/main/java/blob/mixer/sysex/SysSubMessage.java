/*
 * Sub-type Sys message with a sub id, a subType and an optional trailing payload; its declared
 * length is 2 plus the payload size. readBody keeps the sub id it reads. toBytes appends the
 * payload after the header and the two code bytes.
 */
package blob.mixer.sysex;

import blob.buffer.ByteStream;
import blob.util2.StringUtils;

public class SysSubMessage extends SysSubBase {
   public byte[] data;
   public byte subId;

   public SysSubMessage(byte subId) {
      super((byte)0, 5);
      this.data = new byte[0];
      this.subId = subId;
   }

   public SysSubMessage(byte code, int mode) {
      super(code, mode);
      this.data = new byte[0];
   }

   @Override
   public final int getDataLength() {
      return 2 + this.data.length;
   }

   @Override
   public int getExpectedLength() {
      return -1;
   }

   @Override
   public final void readBody(ByteStream stream) {
      this.subId = stream.readByte();
      this.subType = stream.readByte();
      int length = ((SysHeader)this.header).length;
      // A length of 2 or less leaves data as it was, empty unless set earlier. A length of 6 reads
      // 4 bytes.
      if (length > 2) {
         this.data = stream.readBytes(length - 2);
      }
   }

   @Override
   public final byte getSubTypeCode() {
      return this.subId;
   }

   @Override
   public String toString() {
      return "SYS SUB " + this.subId + ": " + StringUtils.toHexSpaced(this.data, this.data.length);
   }

   @Override
   public final ByteStream toBytes() {
      ByteStream stream = super.toBytes();
      byte[] data = this.data;
      stream.writeRange(data, 0, data.length);
      return stream;
   }
}
