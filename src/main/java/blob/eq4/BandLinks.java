/*
 * Keeps a two-way mapping between numbered link slots and mixer channels, where each channel
 * stores its link in the balance value of its first insert. relink reads every channel and
 * publishes one observable value per slot, holding the 1-based number of the channel linked there
 * or 0. When one of those slot values is changed from outside, its listener runs linkBand, which
 * rewrites channel balances so that the slot has one owner, and then runs relink again. Every
 * write this object makes passes itself as the source, and the listeners use that to skip their
 * own updates.
 */
package blob.eq4;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.dynamics2.InsertEffect;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.module.RoutingState;
import blob.pref.ValueHolder;

import java.util.ArrayList;
import java.util.Arrays;

public final class BandLinks {
   public final MixerBase<?> source;
   /**
    * One value per slot, two slots per effect, each holding the 1-based channel linked to that
    * slot or 0.
    */
   public final ArrayList<Slot<Integer>> listeners;
   /**
    * Scratch array that relink fills and then copies into listeners, so it always has the same
    * length.
    */
   public final int[] links;

   public BandLinks(MixerBase<?> mixer) {
      this.listeners = new ArrayList<>();

      this.source = mixer;
      int size = 2 * mixer.effects.effects.size();

      for(int i = 0; i < size; ++i) {
         ValueHolder<Integer> slot = new ValueHolder<>(Integer.valueOf(0));
         // Listener indices are 1-based, so slot 0 gets BandListener(1); linkBand relies on this
         // numbering.
         slot.addListener(new BandListener(i + 1));
         this.listeners.add(slot);
      }

      this.links = new int[this.listeners.size()];
   }

   public final void relink() {
      int[] lnk = this.links;
      // Cleared first so that a slot no channel claims any more ends up publishing 0.
      Arrays.fill(lnk, 0);

      for(int channel = 0; channel < this.source.channels.length; ++channel) {
         ProcessorModule channels = this.source.channels[channel];
         if(channels.inserts.length != 0) {
            InsertEffect insertEffect = channels.inserts[0];
            Integer value = insertEffect.insertNode.balance.get();
            // A balance of 0 means the channel is not linked; it becomes slot -1 and is skipped.
            int slot = value.intValue() - 1;
            if(slot >= 0) {
               RoutingState channelInfo = channels.channelState;
               // A stereo channel links to a pair of slots
               if(channelInfo.active) {
                  // An active channel's balance counts pairs, so a balance of 2 gives slot 1 and
                  // then slots 2 and 3, both set to channel+1; slots beyond the array are dropped,
                  // and a later channel overwrites an earlier one on the same slot.
                  slot *= 2;
                  if(slot + 1 < lnk.length) {
                     lnk[slot + 1] = channel + 1;
                  }
               }

               if(slot < lnk.length) {
                  lnk[slot] = channel + 1;
               }
            }
         }
      }

      for(int j = 0; j < lnk.length; ++j) {
         // Passing this as the source makes each BandListener ignore the change, which keeps the
         // rebuild from feeding back into linkBand.
         this.listeners.get(j).set(Integer.valueOf(lnk[j]), this);
      }
   }

   /**
    * otherIndex is a 1-based slot and channelIndex a 1-based channel, with 0 meaning none; the
    * chosen channel takes the slot, and any other channel holding it is unlinked.
    */
   public final void linkBand(int otherIndex, int channelIndex) {
      if(otherIndex >= 0) {
         for (int i = 0; i < this.source.channels.length; ++i) {
            ProcessorModule channel = this.source.channels[i];
            if (channel.inserts.length != 0) {
               InsertEffect insert = channel.inserts[0];
               int link = insert.insertNode.balance.get().intValue();
               RoutingState channelInfo = channel.channelState;
               if (i == channelIndex - 1 ){
                  if(channelInfo.active) {
                     // Example: otherIndex 4 gives pair 1 and firstSlot 3, so slots 3 and 4 are
                     // cleared and the balance becomes 2, which relink maps back to slots 2 and 3
                     // (listeners 3 and 4).
                     int pair = (otherIndex - 1) / 2;
                     int firstSlot = pair * 2 + 1;
                     // Called with channelIndex 0, which matches no channel, so these calls only
                     // clear. They run before the target's balance is written so that the clearing
                     // cannot wipe the new value.
                     this.linkBand(firstSlot, 0);
                     this.linkBand(firstSlot + 1, 0);
                     insert.insertNode.balance.set(Integer.valueOf(pair + 1), this);
                  } else {
                     insert.insertNode.balance.set(Integer.valueOf(otherIndex), this);
                  }
               } else {
                  // An active channel stores a pair number, so it is compared against the pair
                  // that otherIndex falls in.
                  if(channelInfo.active && link == 1 + (otherIndex + -1) / 2) {
                     insert.insertNode.balance.set(Integer.valueOf(0), this);
                  }

                  if(link == otherIndex) {
                     insert.insertNode.balance.set(Integer.valueOf(0), this);
                  }
               }
            }
         }
      }
   }

   public final class BandListener implements Callback {
      public final int index;

      public BandListener(int index) {
         this.index = index;
      }

      @Override
      public final void onValueChanged(Object value, Object source) {
         // The value is a 1-based channel number; 0 matches no channel in linkBand, so that slot
         // is only cleared.
         Integer channel = (Integer) value;
         BandLinks owner = BandLinks.this;
         // Ignore changes made by this object itself
         if(source == owner) return;
         // relink runs afterwards so that every slot value reflects the balances linkBand just
         // rewrote.
         owner.linkBand(this.index, channel);
         owner.relink();
      }
   }
}
