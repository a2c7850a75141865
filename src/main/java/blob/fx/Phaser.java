/*
 * Phaser model for EffectBank.Slots type 10: a fixed name, the modulation category, and a reset
 * that binds no parameters.
 */
package blob.fx;

import blob.binding.Effect;
import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class Phaser extends Effect<EffectBank.Slots> {

	public Phaser(EffectBank.Slots ef) {
		super(ef);
	}

	@Override
	public String getName() {
		return "Phaser";
	}

	@Override
	public EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public void reset() {
	}
}
