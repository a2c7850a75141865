/*
 * Parses the stream through StreamParser but decodes only data messages, each into the one shared
 * message. A message whose type matches one of the two probe codes from the source's type-0
 * message reports to the listener's monitor; any other goes to onBadRecord. DSP blocks get no
 * handling here.
 */
package blob.parser;

import blob.buffer.ByteStream;
import blob.format.SerialHelper;
import blob.message2.ProbeMessage;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessageVisitor;

public final class FilteredParser extends StreamParser {
   /**
    * Set in attach, which runs from the StreamParser constructor; an initializer on these fields
    * would overwrite the codes afterwards.
    */
   public byte firstCode;
   public byte secondCode;

   public FilteredParser(int capacity, SerialHelper src) {
      super(capacity, src);
   }

   @Override
   public final void handleBody() {
      SysDataMessage msg = this.message;
      ByteStream buf = this.buffer;
      msg.readBody(buf);
      // Drops the frame: the body plus the four bytes read ahead of it (head byte, type byte and
      // the length short).
      this.buffer.compact(((SysHeader)this.message.header).length + 4);
      SysDataMessage current = this.message;
      byte type = ((SysHeader)current.header).type3;
      if (type != this.firstCode && type != this.secondCode) {
         this.listener.onBadRecord(current);
         return;
      }

      // messages with one of the probe codes only notify the monitor
      this.listener.monitor.markTime();
   }

   @Override
   public final void handleSkip() {
   }

   @Override
   public final void attach(SysMessageVisitor src) {
      super.attach(src);
      byte[] codes = ((ProbeMessage)this.source.createType(0)).getIdentifierBytes();
      this.firstCode = codes[0];
      // With a single identifier byte, secondCode keeps its prior value, 0 on a new parser.
      if (codes.length > 1) {
         this.secondCode = codes[1];
      }

   }
}
