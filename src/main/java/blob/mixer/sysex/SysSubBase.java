/*
 * Base for type 4 Sys messages whose body starts with a sub-type code and a subType byte. readBody
 * discards the first and keeps the second, and toBytes writes both after the header with a
 * declared length of 2.
 */
package blob.mixer.sysex;

import blob.buffer.ByteStream;

public abstract class SysSubBase extends SysMessage {
   public byte subType;

   @Override
   public final byte getTypeCode() {
      return 4;
   }

   public abstract byte getSubTypeCode();

   @Override
   public int getDataLength() {
      return 2;
   }

   public SysSubBase(byte code, int mode) {
      super(code, mode);
   }

   @Override
   public void readBody(ByteStream stream) {
      stream.readByte();
      this.subType = stream.readByte();
   }

   @Override
   public ByteStream toBytes() {
      ByteStream stream = this.fillHeader();
      stream.writeByte(this.getSubTypeCode());
      stream.writeByte(this.subType);
      return stream;
   }
}
