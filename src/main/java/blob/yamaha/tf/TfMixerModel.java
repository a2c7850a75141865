/*
 * Sets up the bus layout for one console model with a given input count. It fixes bus counts, adds
 * Sub and St Mix buses, and wires routes from inputs and effect returns to the mixes, and from
 * mixes, St Mix, main and Sub to the matrix. Offsets are rebuilt once all counts and routes are
 * final. The effect send bus then gets offset -1, and findBusAt returns that bus for any negative
 * position.
 */
package blob.yamaha.tf;

import blob.mixer20.Bus;
import blob.mixer6.MixerModel;
import blob.netheader.NetHeaderBase;
import blob.preset.PresetProvider;

import java.util.ArrayList;
import java.util.List;

public final class TfMixerModel
      extends MixerModel {

   public final int height;
   public final Bus sub;
   public final Bus stMix;

   public TfMixerModel(int inputCount, int height) {

      sub = new Bus("Sub","Sub",6, 6, false);
      stMix = new Bus("St Mix","StMix", 4, 4, true);

      this.height = height;
      Bus input = inputBus;
      input.count = inputCount;
      auxBus.count = 4;
      fxReturnBus.count = 4;
      fxSendBus.count = 2;

      Bus mix = mixBus;
      mix.count = 8;

      stMix.count = 6;
      // St Mix hangs under the mix bus, and Sub under the main bus.
      stMix.parent = mix;

      matrixBus.count = 4;
      sub.count = 1;
      sub.parent = mainBus;

      mainBus.count = 2;
      dcaBus.count = 8;

      input.addRoute(mix);
      input.addRoute(stMix);
      input.addRoute(fxSendBus);

      // Aux takes the input bus's routes reference instead of adding routes of its own.
      auxBus.routes = input.routes;
      fxReturnBus.addRoute(mixBus);
      fxReturnBus.addRoute(stMix);

      mixBus.addRoute(matrixBus);
      stMix.addRoute(matrixBus);
      mainBus.addRoute(matrixBus);
      sub.addRoute(matrixBus);


      rebuildOffsets();

      // Set after rebuildOffsets, so the rebuild cannot replace it.
      fxSendBus.offset = -1;

   }

   @Override
   public ArrayList buildChannelList() {
      ArrayList list = new ArrayList();
      list.add(mixBus);
      list.add(stMix);
      list.add(fxSendBus);
      list.add(matrixBus);
      return list;
   }

   @Override
   public Bus findBusAt(int n) {
      if ( n < 0 ) {
         return fxSendBus;
      }
      return super.findBusAt(n);
   }

   @Override
   public NetHeaderBase createLayout() {
      return new PresetProvider(1);
   }

   @Override
   public String getModelName() {
      return "yamaha-tf";
   }

   @Override
   public int getTotalChannels() {
      // The effect sends are taken out of the base total, and St Mix's 6 and Sub's 1 are added.
      return super.getTotalChannels() + stMix.count + sub.count - fxSendBus.count;
   }

   @Override
   public List<Bus> getBuses() {
      // The order here is inputs, aux, returns, mixes, St Mix, main, Sub, matrix, DCA. The effect
      // send bus is left out.
      ArrayList<Bus> list = new ArrayList<Bus>();
      list.add(inputBus);
      list.add(auxBus);
      list.add(fxReturnBus);
      list.add(mixBus);
      list.add(stMix);
      list.add(mainBus);
      list.add(sub);
      list.add(matrixBus);
      list.add(dcaBus);
      return list;
   }

}
