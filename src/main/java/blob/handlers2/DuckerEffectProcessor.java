package blob.handlers2;

import blob.dynamics2.ParamKeys;
import blob.equalizer7.EqualizerBase;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.screen.ActivityNavigator;
import blob.track.GateStrip;

public final class DuckerEffectProcessor extends GateStrip {
   @Override
   public final void process(ProcessorModule module, MixerBase<?> mixer) {
      // The source is bound under the ducker threshold key.
      this.bindSource(mixer, module, null, ParamKeys.CompressorKeys.THRESHOLD);
   }

   @Override
   public final EqualizerBase getBinding() {
      // Resolved on each call from the session bindings under the DUCKER key.
      return session.bindings.resolve(ParamKeys.DUCKER);
   }

   @Override
   public final Object getValue() {
      // The exposed value is the resolved binding itself.
      return this.getBinding();
   }

   public DuckerEffectProcessor(ActivityNavigator navigator) {
      super(navigator);
   }
}
