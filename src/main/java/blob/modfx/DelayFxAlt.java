/*
 * Delay variant that keeps DelayFx's bindings and category and changes only its name.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class DelayFxAlt extends DelayFx {

	@Override
	public final String getName() {
		return "Delay 2";
	}
	
	public DelayFxAlt(EffectModule module) {
		super(module);
	}

}
