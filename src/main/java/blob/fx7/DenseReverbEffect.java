/*
 * Dense reverb of the multi-effect module, reported in the reverb category; reset does nothing,
 * and MultiEffectModule binds its decay, delay and filter parameters.
 */
package blob.fx7;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class DenseReverbEffect extends Effect<MultiEffectModule> {
  @Override
  public final EffectType getCategory() {return EffectType.REVERB;}

  @Override
  public final void reset() {}

  @Override
  public final String getName() {return "Dense Reverb";}

  public DenseReverbEffect(MultiEffectModule module) {super(module);}
}
