/*
 * A gate module titled "Ducker" whose model is a ducker processor built with this module's
 * navigator. The constructor passes all arguments to the gate module.
 */
package blob.handlers2;

import blob.effects10.EffectBase;
import blob.uihints.AndroidMeterView;
import blob.mixer25.GateModule;

public final class DuckerEffect extends GateModule {
   @Override
   public final EffectBase createModel() {
      return new DuckerEffectProcessor(this.navigator);
   }

   @Override
   public final String getTitle() {
      return "Ducker";
   }

   public DuckerEffect(AndroidMeterView meterView, int index, int subIndex) {
      super(meterView, index, subIndex);
   }
}
