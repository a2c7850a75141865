/*
 * ReverbHallFx with its pre-delay and decay bindings, renamed as the first vocal variant.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class ReverbVocal1Fx extends ReverbHallFx {

	@Override
	public final String getName() {
		return "Reverb Vocal 1";
	}

	public ReverbVocal1Fx(EffectModule module) {
		super(module);
	}

}
