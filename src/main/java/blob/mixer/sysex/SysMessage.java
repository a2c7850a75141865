package blob.mixer.sysex;

import blob.buffer.ByteStream;
import blob.counter.BaseCounter;
import blob.format.SerialHelper;

/**
 * Base for sys messages. Subclasses supply the type code and body length that go into the header.
 */
public abstract class SysMessage extends BaseCounter {
   /**
    * Both header fields must be set before getConfig, which writes them and sizes the buffer from
    * the length.
    */
   public final ByteStream fillHeader() {
      ((SysHeader)this.header).length = this.getDataLength();
      ((SysHeader)this.header).type3 = this.getTypeCode();
      return ((SysHeader)this.header).getConfig();
   }

   /** The codec's type number (SerialHelper.createType), not the wire code of getTypeCode. */
   public int code = -1;

   public final int getCode() {
      return this.code;
   }

   public abstract byte getTypeCode();

   public abstract int getDataLength();

   public abstract int getExpectedLength();

   public SysMessage(byte code, int mode) {
      super(code, mode);
   }

   /**
    * By default there is no body to read.
    */
   public void readBody(ByteStream stream) {
   }

   @Override
   public final void accept(SerialHelper helper) {
      helper.initDefaultValue(this);
   }

   @Override
   public ByteStream toBytes() {
      return this.encode();
   }

   /**
    * The header with the body; messages with a body write it here after super.encode(), or in
    * writeBody after fillHeader.
    */
   public ByteStream encode() {
      return this.writeBody();
   }

   @Override
   public ByteStream writeBody() {
      return this.fillHeader();
   }
}
