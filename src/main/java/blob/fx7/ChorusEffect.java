/*
 * Chorus effect of the multi-effect module, reported in the modulation category; reset does
 * nothing, and MultiEffectModule binds its parameters.
 */
package blob.fx7;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class ChorusEffect extends Effect<MultiEffectModule> {
  @Override
  public final EffectType getCategory() {return EffectType.MODULATION;}

  @Override
  public final void reset() {}

  @Override
  public final String getName() {return "Chorus";}

  public ChorusEffect(MultiEffectModule module) {
    super(module);}}
