/*
 * Decodes each data message into a message object chosen by its type code and each DSP block into
 * the shared root message, passing the result to the listener's onElement or onHeader.
 */
package blob.parser;

import blob.format.SerialHelper;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessage;
import blob.mixer.sysex.SysSubMessage;

public final class RecordParser extends StreamParser {
   public RecordParser(int capacity, SerialHelper src) {
      super(capacity, src);
   }

   @Override
   public final void handleBody() {
      byte code = ((SysHeader)this.message.header).type3;
      SysMessage msg;
      if (code == 4) {
         // type 4 carries a sub id in its first body byte
         int subId = this.buffer.readByte() & 255;
         // Steps the read back one byte so the sub id is read again as part of the body.
         this.buffer.skipRead(-1);
         msg = this.source.createTypeByCode(code, subId);
         // An unknown type 4 sub id becomes an empty placeholder with subId -1; an unknown other
         // code reuses the shared message.
         if (msg == null) {
            SysSubMessage submsg = new SysSubMessage((byte)0, 5);
            msg = submsg;
            submsg.data = new byte[0];
            submsg.subId = -1;
         }
      } else {
         msg = this.source.createTypeByCode(code, -1);
         if (msg == null) {
            msg = this.message;
         }
      }

      msg.header = this.message.header;
      msg.readBody(this.buffer);
      this.buffer.compact(((SysHeader)msg.header).length + 4);
      this.listener.onElement(msg);
   }

   @Override
   public final void handleSkip() {
      this.root.readFields(this.buffer);
      // 9 is the 8-byte block length set in attach plus the head byte.
      this.buffer.compact(9);
      this.listener.onHeader(this.root);
   }
}
