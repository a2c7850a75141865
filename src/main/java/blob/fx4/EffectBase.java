/*
 * Shared parent that types module as MixerFxRack.EffectSlot, so subclasses can reach its params3
 * properties.
 */
package blob.fx4;

import blob.binding.EffectModule;

public abstract class EffectBase extends blob.binding.Effect<MixerFxRack.EffectSlot> {
	public EffectBase(EffectModule module) {
		super(module);
	}
}
