/*
 * Reuses PhaserFx's final reset, with its Freq and Depth bindings, and changes only the category
 * to DISTORTION and the name.
 */
package blob.modfx;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class DistortionFx extends PhaserFx {

	public DistortionFx(EffectModule module) {
		super(module);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.DISTORTION;
	}

	@Override
	public final String getName() {
		return "Distortion";
	}

}
