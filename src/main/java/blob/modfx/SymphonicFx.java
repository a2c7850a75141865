/*
 * PhaserFx variant with the same frequency and depth bindings and its own name.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class SymphonicFx extends PhaserFx {

	public SymphonicFx(EffectModule module) {
		super(module);
	}

	@Override
	public final String getName() {
		return "Symphonic";
	}
	
}
