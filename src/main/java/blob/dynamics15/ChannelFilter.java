/*
 * A sidechain filter node tied to one mixer channel. The constructor stores the channel index and
 * mixer. getParameterDescriptors offers 65 sources. onIndexedValue turns text commands into
 * settings on the first band. shouldProcess may replace that band before passing it to
 * filterRouter. Both of those methods read filters.bands[0], so filter settings with at least one
 * band must be set before either is called.
 */
package blob.dynamics15;

import blob.channel.Channel;
import blob.param.curve.NamedLinearCurve;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.SidechainRouter;
import blob.effects16.EffectTypeAdapter;
import blob.equalizer3.Band;
import blob.equalizer3.EqualizerSettings;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.mixer19.ParameterOption;
import blob.mixsession.MixerBase;
import blob.d5.Holder;
import blob.pref.ValueHolder;
import blob.config.Listener;
import blob.response.FilterResponse;
import blob.binding7.Slot;
import blob.a3.CoreUtils;

import java.lang.reflect.Array;

public class ChannelFilter extends SidechainRouter implements Listener {
   public final MixerBase<?> mixer;
   public final int index;

   @Override
   public Holder<ParameterOption>[] getParameterDescriptors() {
      // mixer.channels needs at least 64 entries, and index must be a valid position in it;
      // otherwise the lookups throw ArrayIndexOutOfBoundsException.
      Holder[] descriptors = (Holder[]) Array.newInstance(Holder.class, 65);
      MixerBase<?> mixer = this.mixer;
      blob.module.ProcessorModule ownChannel = mixer.channels[this.index];
      // Entry 0 is this channel, entries 1 to 64 are the first 64 channels in order
      descriptors[0] = Holder.withCode(0, ownChannel);

      for (int i = 0; i < 64; ++i) {
         descriptors[i + 1] = Holder.withCode(i + 1, mixer.channels[i]);
      }

      return descriptors;
   }

   @Override
   public final void onIndexedValue(int command, String args) {
      ParamCurveSet routing = this.mixer.routing;
      EqualizerSettings filters = this.filters;
      // The band is fetched before the switch, so even command 1 needs a non-empty bands array.
      Band band = filters.bands[0];
      switch(command) {
      case 1:
         EffectTypeAdapter.putByKey(args, filters.enabled, null);
         break;
      case 2: {
         // Labels not listed keep type 0, so "4.0" or an empty string selects type 0.
         int type = 0;
         switch(args) {
         case "1.0":
            type = 4;
            break;
         case "2.0":
            type = 5;
            break;
         case "3.0":
            type = 6;
            break;
         case "5.0":
            type = 7;
            break;
         case "HC6":
            type = 2;
            break;
         case "10.0":
            type = 8;
            break;
         case "HC12":
            type = 3;
            break;
         case "LC12":
            type = 1;
            break;
         default:
            break;
         }

         band.getType().set(type, null);
         break;
      }
      case 3:
         // Only command 3 uses routing; the parsed amount is normalized through its outputCurve
         // before storing. Commands other than 1 to 3 are ignored.
         band.getFreq().set(routing.outputCurve.normalize(CoreUtils.parseAmount(args)), null);
      }

   }

   @Override
   public final Slot<Integer> getTap() {
      return null;
   }

   @Override
   public final int getFilterType(int position, Band band) {
      // Reports type 6 for every position and band.
      return 6;
   }

   public ChannelFilter(int index, MixerBase mixer, GainCalculator calculator) {
      super(calculator);
      this.mixer = mixer;
      this.index = index;
   }

   @Override
   public final boolean shouldProcess(FilterResponse response, float[] values, Band band, int position, boolean flag) {
      Band firstBand = this.filters.bands[0];
      Slot<Integer> typeSlot = firstBand.getType();
      // Reads the code of the option at the currently selected type index, not the index itself.
      int code = typeSlot.getParameter().getOptionAt(typeSlot.get().intValue()).code;
      Band effectiveBand;
      // Codes from 100 up are replaced by a band of type 6 with code - 100 as its Q
      if (code >= 100) {
         // A new band is built on every call; it shares the first band's frequency slot, so
         // frequency changes still apply. For example, code 112 gives a type-6 band with Q 12.
         ParametricBand replacement = new ParametricBand(0, this);
         replacement.setFreq(firstBand.getFreq());
         replacement.setType(ValueHolder.createNumeric(6, new NamedLinearCurve("")));
         replacement.setQ(ValueHolder.createNumeric((float) (code - 100), new NamedLinearCurve("")));
         effectiveBand = replacement;
      } else {
         effectiveBand = band;
      }

      // Below 100, the caller's band passes through unchanged.
      return this.filterRouter.shouldProcess(response, values, effectiveBand, position, flag);
   }
}
