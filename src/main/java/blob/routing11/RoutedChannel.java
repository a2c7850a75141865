package blob.routing11;

import blob.e4.Pair2;
import blob.clip.TrackClip;
import blob.mixsession.MixerBase;
import blob.mixsession.PreampControl;
import blob.module.ProcessorModule;
import blob.patching.RoutingSourceProvider;

public final class RoutedChannel extends TrackClip {
   /**
    * The mixer that resolves the channel's input port; createPortRoute clears it for channels
    * without a routable input (sidechain-capable ones, mode 1), which then control only the trim.
    */
   public MixerBase<?> source;

   @Override
   public final PreampControl findClip(int first, int second) {
      ProcessorModule proc = this.spec;
      if (this.source == null) {
         return new PreampControl(this.fallback, null);
      }
      Pair2 route = RoutingSourceProvider.resolveRoute(second, this.source, proc);
      PreampControl slots = super.findClip((Integer) route.first, (Integer) route.second);
      return slots.gain == null && proc.settingsState != null
         ? new PreampControl(this.fallback, null)
         : slots;
   }

   public RoutedChannel(int index, MixerBase mixer, ProcessorModule processor) {
      super(index, mixer, processor);
      this.source = mixer;
   }
}
