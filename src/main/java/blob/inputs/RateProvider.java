/*
 * Derives the PreampControl in effect for one channel of a processor module by following its tap
 * routing to the input that feeds it. onActivated subscribes to both slots of each tap's first
 * source binding and to the source-select setting. computeValue reads those slots to pick a
 * channel array and entry, and reset clears the stored value and removes the same listeners, so
 * the two must cover the same set.
 */
package blob.inputs;

import blob.dynamics2.ParamKeys;
import blob.dynamics2.SinkSection;
import blob.eq3.EqParams;
import blob.pref.ComputedValue;
import blob.pref.ValueHolder;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.routing13.Binding;
import blob.binding7.Slot;

public final class RateProvider extends blob.values.ValueHolder {
   @ValueHolder.Marker public final int channel;


   public final ProcessorModule input;
   public final RoutingModel parent;

   public final EqParams deviceConfig;

   /**
    * The module's settings must be an EqParams; any other type fails the cast here.
    */
   public RateProvider(RoutingModel parent, ProcessorModule input, @ValueHolder.Marker int channel) {
      super(null);
      this.channel = channel;
      this.parent = parent;
      this.deviceConfig = (EqParams) input.settings;
      this.input = input;
   }

   @Override
   public void onActivated() {
      EqParams cfg = deviceConfig;
      SinkSection[] sections = cfg.taps;
      // With no taps nothing is subscribed, matching computeValue, which then returns the default
      // without reading any slot.
      if (sections.length > 0) {
         for (SinkSection section : sections) {
            Binding source = section.sources[0];
            source.firstSlot().addListener(this);
            source.secondSlot().addListener(this);
         }
         cfg.getTyped(((ParamKeys.ChannelKeys) null).SRC_SEL).addListener(this);
      }
   }

   @Override
   public PreampControl computeValue() {
      EqParams cfg = deviceConfig;

      SinkSection[] sinks = cfg.taps;
      if (sinks.length == 0) {
         return PreampControl.DEFAULT;
      }

      // The second sink is used for channel 2, or for channel 0 when the source select is 1
      int index = channel == 0 && (cfg.getTyped(((ParamKeys.ChannelKeys) null).SRC_SEL).get() == 1) ? 1 : 0;
      if (channel == 2) {
         index = 1;
      }

      Binding switcher = sinks[index].sources[0];

      // The second slot selects the card type and the first holds a 1-based port, so second 4 with
      // first 3 resolves to aesBChannels[2], while first 0 gives -1 and falls through to the
      // default.
      int cardType = switcher.secondSlot().get();
      int sourceIndex = switcher.firstSlot().get() - 1;

      ClockSettings[] channels;

      switch (cardType) {
         case 1: {
            channels = parent.localIoChannels;
            break;
         }
         case 3: {
            channels = parent.aesAChannels;
            break;
         }
         case 4: {
            channels = parent.aesBChannels;
            break;
         }
         case 5: {
            channels = parent.aesCChannels;
            break;
         }
         case 6: {
            channels = parent.stageConnectChannels;
            break;
         }
         default: {
            channels = null;
            break;
         }
      }

      if (channels != null && sourceIndex >= 0 && sourceIndex < channels.length) {
         PreampControl preamp = channels[sourceIndex];

         // A source without its own gain slot falls back to this module's trim, while phantom is
         // always taken from the source.
         Slot<Float> redirectedGain = preamp.gain != null ? preamp.gain : input.settingsState.trim;
         return new PreampControl(redirectedGain, preamp.phantom);
      }

      return PreampControl.DEFAULT;
   }

   @Override
   public void reset() {
      // Clearing the stored value before unsubscribing drops the result derived from the old
      // routing.
      this.value = null;
      EqParams cfg = this.deviceConfig;
      SinkSection[] sections = cfg.taps;
      if (sections.length > 0) {
         for (SinkSection section : sections) {
            Binding source = section.sources[0];
            source.firstSlot().removeListener(this);
            source.secondSlot().removeListener(this);
         }

         cfg.getTyped(((ParamKeys.ChannelKeys) null).SRC_SEL).removeListener(this);
      }
   }

}
