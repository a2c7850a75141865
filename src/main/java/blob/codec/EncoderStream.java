/*
 * Wraps an 8192-byte ReadWriteBuffer as a ByteWindow bound to a PacketContext, with a running
 * checksum that starts at 0xFFFF, a counter at zero and remaining set to 1.
 */
package blob.codec;

import blob.buffer2.ByteWindow;
import blob.bytes.ReadWriteBuffer;

public final class EncoderStream extends ByteWindow<ReadWriteBuffer> {
   public final PacketContext context;
   public int checksum = '\uffff';
   public int count;

   public EncoderStream(PacketContext context) {
      super(new ReadWriteBuffer(8192));
      this.context = context;
      this.remaining = 1;
      this.count = 0;
   }

   public final void flush() {
      ReadWriteBuffer buffer = this.buffer;
      buffer.compact(buffer.readPos);
      buffer.reset();
   }
}
