/*
 * Wraps a DspMessage as the body of a type 3 Sys message. Reading copies the 8 body bytes into the
 * DspMessage behind one extra leading byte. Writing emits the header followed by the DspMessage's
 * body without its first byte, so both directions drop the same byte.
 */
package blob.mixer.sysex;

import blob.buffer.ByteStream;
import blob.format.SerialHelper;
import blob.message2.DspMessage;

public final class SysDspMessage extends SysMessage {
   public final DspMessage message;

   public SysDspMessage(SerialHelper helper) {
      super((byte)0, 5);
      this.message = helper.createDefaultCell();
      helper.initDefaultCell(this.message);
   }

   @Override
   public final byte getTypeCode() {
      return 3;
   }

   @Override
   public final int getDataLength() {
      return 8;
   }

   @Override
   public final int getExpectedLength() {
      return 30;
   }

   @Override
   public final void readBody(ByteStream stream) {
      byte[] raw = stream.readBytes(8);
      // The DSP body is parsed with a leading placeholder byte
      byte[] padded = new byte[9];
      System.arraycopy(raw, 0, padded, 1, raw.length);
      ByteStream paddedStream = new ByteStream(padded);
      this.message.readFields(paddedStream);
   }

   @Override
   public final String toString() {
      return "SysDSP: " + this.message.toString();
   }

   @Override
   public final ByteStream toBytes() {
      ByteStream stream = this.fillHeader();
      byte[] body = this.message.writeBody().data;
      // Skipping index 0 mirrors the placeholder added in readBody, so a 9-byte body yields the 8
      // bytes that getDataLength declares.
      stream.writeRange(body, 1, body.length - 1);
      return stream;
   }
}
