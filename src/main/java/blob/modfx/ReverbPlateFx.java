/*
 * ReverbHallFx with its pre-delay and decay bindings, renamed for the plate variant.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class ReverbPlateFx extends ReverbHallFx {

	@Override
	public final String getName() {
		return "Reverb Plate";
	}

	public ReverbPlateFx(EffectModule module) {
		super(module);
	}

}
