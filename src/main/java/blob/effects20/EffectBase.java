/*
 * Ties every effect here to EffectsPlugin.EffectsChannel, so subclasses read its slots through
 * module.
 */
package blob.effects20;

import blob.binding.Effect;
import blob.binding.EffectModule;

public abstract class EffectBase extends Effect<EffectsPlugin.EffectsChannel> {

	public EffectBase(EffectModule module) {
		super(module);
	}

}
