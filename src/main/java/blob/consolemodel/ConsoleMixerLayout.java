/*
 * Describes one console family's bus layout from a Binding. The constructor first fixes the aux,
 * matrix, DCA and main counts. It then picks input count, mix count, bit widths, channel count and
 * step size from the name table's sort order and the binding's index, adds the bus routes and
 * rebuilds offsets last. getBuses, createLayout and getModelName then report that fixed layout,
 * with colours from MixerLayouts mode 0 and the name from the name table.
 */
package blob.consolemodel;

import blob.mixer20.Bus;
import blob.mixers.Mixer;
import blob.mixer6.MixerModel;
import blob.net.Binding;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.List;

public final class ConsoleMixerLayout extends MixerModel {
   public final Binding config;
   public int inputBits;
   public int outputBits;
   public final int channelCount;
   public final int stepSize;
   /** Output routing's source buses (IoDeviceConfig): mix outputs 1-24, matrix 25-32, main from 33. */
   public final Bus busInput = this.mixBus;
   public final Bus busOutput = this.matrixBus;
   public final Bus busInsert = this.mainBus;

   public ConsoleMixerLayout(Binding config) {
      this.config = config;
      this.auxBus.count = 8;
      this.auxBus.stereo = true;
      this.matrixBus.count = 8;
      this.dcaBus.count = 16;
      this.mainBus.count = 3;
      Mixer nameTable = config.nameTable;
      int variant = config.index;
      // Sort order 25 gives 8/8 bits, three channels, step 16, and 72, 64 or 48 inputs for index
      // 2, 1 or 0. Any other order gives 32/16 or 16/8 bits and 64 or 32 inputs for index 1 or 0.
      // An index outside these leaves inputBus.count as it was, and in the second branch the two
      // bit fields stay 0.
      if (nameTable.getSortOrder() == 25) {
         this.inputBits = 8;
         this.outputBits = 8;
         this.channelCount = 3;
         this.mixBus.count = 24;
         this.stepSize = 16;
         if (variant == 2) {
            this.inputBus.count = 72;
            this.mixBus.count = 24;
         } else if (variant == 1) {
            this.inputBus.count = 64;
            this.mixBus.count = 24;
         } else if (variant == 0) {
            this.inputBus.count = 48;
            this.mixBus.count = 24;
         }
      } else {
         this.channelCount = 2;
         this.mixBus.count = 16;
         this.stepSize = 8;
         if (variant == 1) {
            this.inputBits = 32;
            this.outputBits = 16;
            this.inputBus.count = 64;
         } else if (variant == 0) {
            this.inputBits = 16;
            this.outputBits = 8;
            this.inputBus.count = 32;
         }
      }

      this.inputBus.addRoute(this.mixBus);
      this.inputBus.addRoute(this.matrixBus);
      this.auxBus.addRoute(this.mixBus);
      this.auxBus.addRoute(this.matrixBus);
      this.mixBus.addRoute(this.matrixBus);
      this.mainBus.addRoute(this.matrixBus);
      // Runs after every count and route is in place, so it sees the final layout.
      this.rebuildOffsets();
   }

   @Override
   public final List<Bus> getBuses() {
      ArrayList<Bus> list = new ArrayList<>();
      list.add(this.inputBus);
      list.add(this.auxBus);
      list.add(this.mixBus);
      list.add(this.matrixBus);
      list.add(this.mainBus);
      list.add(this.dcaBus);
      return list;
   }

   @Override
   public final NetHeaderBase createLayout() {
      return new MixerLayouts(0);
   }

   @Override
   public final String getModelName() {
      return this.config.nameTable.getType();
   }
}
