/*
 * Mixer model named "tsv" that handles the FX send bus apart from the rest. That bus appears in
 * the channel list and answers negative indices, but is left out of the bus list and the channel
 * total. Colours come from MixerLayouts mode 2.
 */
package blob.tsv;

import blob.mixer20.Bus;
import blob.consolemodel.MixerLayouts;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TsvFormat extends MixerModel {
   public int pageCount;
   public int pageIndex;

   @Override
   public final ArrayList buildChannelList() {
      ArrayList channels = new ArrayList();
      channels.add(this.mixBus);
      channels.add(this.fxSendBus);
      return channels;
   }

   @Override
   public final Bus findBusAt(int index) {
      // Any negative index, such as -1, maps to the FX send bus; other indices go to the
      // superclass lookup.
      return index < 0 ? this.fxSendBus : super.findBusAt(index);
   }

   @Override
   public final NetHeaderBase createLayout() {
      return new MixerLayouts(2);
   }

   @Override
   public final String getModelName() {
      return "tsv";
   }

   @Override
   public final int getTotalChannels() {
      // For example, a superclass total of 40 with 8 FX sends gives 32.
      return super.getTotalChannels() - this.fxSendBus.count;
   }

   @Override
   public final List<Bus> getBuses() {
      // Neither the FX send bus nor the matrix bus is listed, and the returned list is fixed-size.
      return Arrays.asList(this.inputBus, this.auxBus, this.fxReturnBus, this.mixBus, this.mainBus, this.dcaBus);
   }
}
