/*
 * Computes the PreampControl for one channel. The first tap's first source slot holds a selected
 * group id, and the matching group is looked up in the session's channel groups. The item at the
 * channel's index, wrapped to that group's size, is returned, with DEFAULT for every case that
 * cannot be resolved. The slot listener is added on activation and removed on reset.
 */
package blob.sendtarget;

import blob.values.Group;
import blob.values.ValueHolder;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.binding7.Slot;
import blob.session10.MixerSession;
import blob.dynamics2.SinkSection;

import java.util.ArrayList;
import java.util.Iterator;

public final class BusSendTarget extends ValueHolder {
   public final MixerSession routeSource;
   public final ProcessorModule channelRef;
   public final Slot<Integer> selectedIndex;

   public BusSendTarget(ProcessorModule channelRef, MixerSession source) {
      super(null);
      this.routeSource = source;
      this.channelRef = channelRef;
      SinkSection[] sinks = channelRef.settings.taps;
      // With no taps the slot stays null, so onActivated registers nothing and computeValue always
      // gives DEFAULT.
      if (sinks.length > 0) {
         SinkSection section = sinks[0];
         this.selectedIndex = section.sources[0].firstSlot();
      } else {
         this.selectedIndex = null;
      }
   }

   @Override
   public final void onActivated() {
      if (this.selectedIndex == null) {
         return;
      }
      this.selectedIndex.addListener(this);
   }

   @Override
   public final PreampControl computeValue() {
      if (this.selectedIndex == null) {
         return PreampControl.DEFAULT;
      }
      ProcessorModule channelRef = this.channelRef;
      if (channelRef.channelState.target.mode == 1) {
         return PreampControl.DEFAULT;
      } else {
         int selected = this.selectedIndex.get().intValue();

         // The first group whose id equals the selection wins; if none matches, DEFAULT is
         // returned.
         for (Iterator iterator = this.routeSource.channelGroups.iterator(); iterator.hasNext();) {
            Group group = (Group) iterator.next();
            int groupId = group.groupId;
            ArrayList headamps = group.items;
            if (groupId == selected) {
               if (headamps.isEmpty()) {
                  return PreampControl.DEFAULT;
               }
               // Index 13 in a group of 8 gives position 5. That position is then checked against
               // headampChannels, a different list, so with only 4 entries there the result is
               // DEFAULT.
               int position = channelRef.channelState.index % headamps.size();
               if (position >= this.routeSource.headampChannels.size()) {
                  return PreampControl.DEFAULT;
               }

               return (PreampControl) headamps.get(position);
            }
         }

         return PreampControl.DEFAULT;
      }
   }

   @Override
   public final void reset() {
      // The cached value is dropped before the null check, so reset clears it even when there is
      // no slot.
      this.value = null;
      if (this.selectedIndex == null) {
         return;
      }
      this.selectedIndex.removeListener(this);
   }
}
