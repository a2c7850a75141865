/*
 * Single delay line of the multi-effect module, in the delay category; reset does nothing, and
 * MultiEffectModule binds its time, feedback and filters.
 */
package blob.fx7;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class MonoDelayEffect extends Effect<MultiEffectModule> {
  @Override
  public final EffectType getCategory() {return EffectType.DELAY;}

  @Override
  public final void reset() {}

  @Override
  public final String getName() {return "Mono Delay";}

  public MonoDelayEffect(MultiEffectModule module) {super(module);}
}
