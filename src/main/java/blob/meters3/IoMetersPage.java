/*
 * Shows one MeterBridgeLayout per non-empty bus in two columns. Inputs are counted as two for a
 * module with a sendBus and one otherwise. Buses fill the left list until the running count passes
 * half of the total over all mixer channels, and every later bus goes to the right list. Scale
 * labels are added at the outer ends of each column. The layout is built once per show cycle and
 * released in onHide.
 */
package blob.meters3;

import blob.bridge.MeterBridgeLayout;
import blob.mixer20.BaseChannel;
import blob.content.ContentLayout;
import blob.processor.ProcessorFactory;
import blob.layout4.DistributedLayout;
import blob.meter4.ScaleLabels;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;
import blob.config.Config2;
import blob.module.ProcessorModule;
import blob.tabs.TabSpec;
import blob.uihints.AndroidMeterView;

import java.util.ArrayList;
import java.util.Iterator;

public final class IoMetersPage extends Config2 {
   /**
    * Created in onShow only when null, and released and cleared in onHide.
    */
   public IoMetersPage.IoLayout layout;

   public IoMetersPage(AndroidMeterView parent) {
      // Passes the fixed index 51 to the superclass, unlike the other meter pages, which take it
      // as an argument.
      super(parent, 51);
   }

   public final int getPageId() {
      return 2;
   }

   public final void onHide() {
      if(this.layout != null) {
         this.layout.release();
         this.layout = null;
      }

   }

   public final void onShow() {
      this.navigator.setSubtitle("Meters");
      this.navigator.setTitle("I/O");
      if(this.layout == null) {
         ActivityNavigator nav = this.navigator;
         MixerBase mixer = this.mixer;
         ArrayList strips = ProcessorFactory.buildMeterList(mixer);
         this.layout = new IoMetersPage.IoLayout(nav, strips, mixer);
      }

      this.navigator.setOverlay(this.layout);
   }

   public static final class IoLayout extends ContentLayout {
      public final ArrayList meters = new ArrayList();
      public final ArrayList outputs = new ArrayList();

      /**
       * Builds all bridges up front and adds the left list to children before the right one.
       */
      public IoLayout(ActivityNavigator nav, ArrayList tabs, MixerBase mixer) {
         super(nav, (TabSpec[])tabs.toArray(new TabSpec[0]));
         ArrayList groups = mixer.model.groups;
         ProcessorModule[] channels = mixer.channels;
         // Example: three channels, one with a sendBus, give maxInputs 4 and half 2.
         int maxInputs = 0;
         int channelCount = channels.length;

         for(int index = 0; index < channelCount; ++index) {
            ProcessorModule channel = channels[index];
            if(channel.sendBus != null) {
               maxInputs += 2;
            } else {
               ++maxInputs;
            }
         }

         // Groups move to the second column once the first holds about half of all inputs
         int half = maxInputs / 2;
         int groupCount = groups.size();
         int groupIndex = 0;
         int counted = 0;

         while(true) {
            if(groupIndex >= groupCount) {
               // With no right column, the last left bridge gets the closing scale.
               if(this.outputs.isEmpty() && !this.meters.isEmpty()) {
                  MeterBridgeLayout last = (MeterBridgeLayout)this.meters.get(this.meters.size() - 1);
                  ScaleLabels scale = new ScaleLabels(last.context, last.lastGroup.items[0]);
                  last.endMeters[1] = scale;
                  last.addChild(scale);
               }

               this.children.addAll(this.meters);
               this.children.addAll(this.outputs);
               return;
            }

            BaseChannel group = (BaseChannel)groups.get(groupIndex);
            // Buses with a zero count are skipped and add nothing to counted.
            if(group.count != 0) {
               int inputs = 0;
               Iterator modules = mixer.getChannelsOf(group).iterator();

               while(modules.hasNext()) {
                  ProcessorModule processorModule = (ProcessorModule)modules.next();
                  int next = inputs + 1;
                  if(processorModule.sendBus != null) {
                     inputs += 2;
                  } else {
                     inputs = next;
                  }
               }

               int total = counted + inputs;
               MeterBridgeLayout bridge;
               // The first bridge always goes left, even if it alone exceeds half. counted only
               // grows, so once one bus goes right every later bus does too. Example with half 4
               // and bus inputs 3, 2, 3: totals 3 (left), 5 (right), 8 (right).
               if(!this.meters.isEmpty() && total > half) {
                  bridge = new MeterBridgeLayout(nav, group, mixer);
                  // Only the first right-hand bridge gets here. It closes the left column with a
                  // scale on its last bridge and opens the right column with a scale on this one.
                  if(this.outputs.isEmpty()) {
                     MeterBridgeLayout last = (MeterBridgeLayout)this.meters.get(this.meters.size() - 1);
                     ScaleLabels scale = new ScaleLabels(last.context, last.lastGroup.items[0]);
                     last.endMeters[1] = scale;
                     last.addChild(scale);
                     scale = new ScaleLabels(bridge.context, bridge.firstGroup.items[0]);
                     bridge.endMeters[0] = scale;
                     bridge.addChild(scale);
                  }

                  // The bridge whose running total reaches maxInputs gets the closing scale of the
                  // right column.
                  if(total >= maxInputs) {
                     ScaleLabels end = new ScaleLabels(bridge.context, bridge.lastGroup.items[0]);
                     bridge.endMeters[1] = end;
                     bridge.addChild(end);
                  }

                  this.outputs.add(bridge);
               } else {
                  bridge = new MeterBridgeLayout(nav, group, mixer);
                  // Only the first left bridge gets an opening scale.
                  if(this.meters.isEmpty()) {
                     ScaleLabels start = new ScaleLabels(bridge.context, bridge.firstGroup.items[0]);
                     bridge.endMeters[0] = start;
                     bridge.addChild(start);
                  }

                  this.meters.add(bridge);
               }

               counted = total;
            }

            ++groupIndex;
         }
      }

      /**
       * Places the two lists side by side with half the width each. Within a column, each bridge's
       * share is its child count, so bridges with more meters get more room. A preferred height of
       * -1 is set on each column after it is built.
       */
      public final void arrange(float x, float y, float width, float height) {
         DistributedLayout layout = new DistributedLayout(2);
         DistributedLayout left = new DistributedLayout(1);
         int i = 0;

         for(int count = this.meters.size(); i < count; ++i) {
            MeterBridgeLayout bridge = (MeterBridgeLayout)this.meters.get(i);
            left.addChild(bridge, (float)bridge.children.size());
         }

         left.asLayout();
         left.preferredSize.y = -1.0F;
         layout.addChild(left, 0.5F);
         DistributedLayout right = new DistributedLayout(1);
         i = 0;

         for(int count = this.outputs.size(); i < count; ++i) {
            MeterBridgeLayout bridge = (MeterBridgeLayout)this.outputs.get(i);
            right.addChild(bridge, (float)bridge.children.size());
         }

         right.asLayout();
         right.preferredSize.y = -1.0F;
         layout.addChild(right, 0.5F);
         layout.asLayout();
         layout.setBounds(x, y, width, height);
      }
   }
}
