/*
 * DelayFx variant with the same time and feedback bindings and a new name.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class ModDelayFx extends DelayFx {

	public ModDelayFx(EffectModule module) {
		super(module);
	}

	@Override
	public final String getName() {
		return "Mod. Delay";
	}

}
