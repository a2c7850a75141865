/*
 * ReverbHallFx with its pre-delay and decay bindings, renamed as the second vocal variant.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class ReverbVocal2Fx extends ReverbHallFx {

	@Override
	public final String getName() {
		return "Reverb Vocal 2";
	}

	public ReverbVocal2Fx(EffectModule module) {
		super(module);
	}

}
