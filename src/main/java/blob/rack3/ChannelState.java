/*
 * Holds a capacity fixed at construction, a deprecated array of label holders, and four channel
 * send slots that callers assign directly.
 */
package blob.rack3;

import blob.d5.Holder;
import blob.send.ChannelSend;

public final class ChannelState {
   public final int capacity;
   @Deprecated
   public Holder<String>[] labels;
   public ChannelSend slotA;
   public ChannelSend slotB;
   public ChannelSend slotC;
   public ChannelSend slotD;

   public ChannelState(int capcity) {
      this.capacity = capcity;
   }
}
