/*
 * A gate strip that binds the compressor threshold key while processing, and whose equalizer and
 * value both come from the DUCKER container of the target's root node.
 */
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
      this.bind(mixer, module, null, ParamKeys.CompressorKeys.THRESHOLD.name);
   }

   @Override
   public final EqualizerBase getEqualizer() {
      // Resolved on each call from the module root node under the DUCKER key.
      return target.rootNode.getTypedContainer(ParamKeys.DUCKER);
   }

   @Override
   public final Object getValue() {
      // Returns the same container as getEqualizer, so both views always agree.
      return this.getEqualizer();
   }

   public DuckerEffectProcessor(ActivityNavigator navigator) {
      super(navigator);
   }
}
