/*
 * Rack type that holds MultiEffectModule slots and adds nothing to EffectRack.
 */
package blob.fx7;

import blob.binding.EffectRack;

public final class EffectModuleFactory extends EffectRack<MultiEffectModule> {}
