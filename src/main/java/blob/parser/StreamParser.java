/*
 * Reassembles framed messages from arbitrary byte chunks with a four-state machine over one
 * growable buffer. State 0 reads a head byte, state 1 the type and body length, state 2 the body,
 * and state 3 a fixed-size DSP block. When a state's byte count is met the parser advances, and
 * after handleBody or handleSkip it returns to state 0 awaiting one byte. attach supplies the
 * shared message, root block and both sizes; subclasses decide what each completed frame does.
 */
package blob.parser;

import blob.buffer.ByteStream;
import blob.format.SerialHelper;
import blob.message2.DspMessage;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysHeader;
import blob.mixer.sysex.SysMessageVisitor;
import blob.udp.UdpController;

public abstract class StreamParser {
   public final ByteStream buffer;
   public SysDataMessage message;
   /**
    * Bytes the current state still needs; 1 while waiting for a head byte.
    */
   public int remaining;
   public DspMessage root;
   public int state;
   public UdpController listener;
   public int bodyLength;
   public int nestedLength;

   public SysMessageVisitor source;

   public StreamParser(int capacity, SerialHelper src) {
      this.remaining = 1;
      this.state = 0;
      this.bodyLength = 0;
      this.nestedLength = 0;

      this.source = src;
      this.buffer = new ByteStream(capacity);
      this.attach(src);
   }

   // Collects bytes until the current state has all it needs, then processes them and goes on with the rest.
   public final void feed(byte[] data, int offset, int limit) {
      // Copies at most what the state still needs and leaves the rest for the recursive call, e.g.
      // 10 bytes offered while 3 are needed copies 3 and resumes at offset + 3.
      int length = limit - offset;
      int available = Math.min(length, this.remaining);
      if (available > 0) {
         this.remaining -= available;

         try {
            this.buffer.writeRange(data, offset, available);
         } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
         }

         offset += available;
      } else {
         offset = -1;
      }

      if (this.remaining == 0) {
         if (this.state == 0) {
            // 0xF7 starts a DSP message, 0x7F a data message; any other byte is dropped
            byte head = this.buffer.readByte();
            // -9 is 0xF7 as a signed byte.
            if (head == -9) {
               this.remaining = this.nestedLength;
               this.state = 3;
               this.feed(data, offset, limit);
               return;
            }

            if (head == 127) {
               this.remaining = this.bodyLength;
               this.state = 1;
               this.feed(data, offset, limit);
               return;
            }

            // Undo the write and read of the dropped byte so the buffer does not keep it.
            this.buffer.skipWrite(-1);
            this.buffer.skipRead(-1);
            this.remaining = 1;
            this.feed(data, offset, limit);
            return;
         }

         if (this.state == 1) {
            SysHeader header = (SysHeader)this.message.header;

            // The shared message's header is overwritten for every frame.
            header.type3 = this.buffer.readByte();
            header.length = this.buffer.readShort();
            int bodySize = ((SysHeader)this.message.header).length;
            this.remaining = bodySize;
            if (bodySize != 0) {
               this.state = 2;
               // Grows by the body's shortfall in free space, e.g. capacity 64, write position 10
               // and body 100 give 100 - 54 = 46.
               int over = this.remaining - (this.buffer.data.length - this.buffer.writePos);
               if (over > 0) {
                  this.buffer.grow(over);
               }

               this.feed(data, offset, limit);
               return;
            }

            // A zero-length body goes straight to state 2 handling in this same call.
            this.state = 2;
         }

         if (this.state == 2) {
            this.handleBody();
            this.state = 0;
            this.remaining = 1;
            this.feed(data, offset, limit);
         } else if (this.state == 3) {
            this.handleSkip();
            this.state = 0;
            this.remaining = 1;
            this.feed(data, offset, limit);
         }

      }
   }

   public abstract void handleBody();

   public abstract void handleSkip();

   public void attach(SysMessageVisitor src) {
      this.source = src;
      src.initDefaultCell(this.root = src.createDefaultCell());
      // A DSP block is a fixed 8 bytes after its head byte; the data header size is the length in
      // the header of the message created for type -3, plus 3.
      this.nestedLength = 8;
      src.initDefaultValue(this.message = (SysDataMessage)src.createType(-3));
      this.bodyLength = ((SysHeader)this.message.header).length + 3;
   }
}
