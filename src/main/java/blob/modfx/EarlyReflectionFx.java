/*
 * DelayFx subclass that inherits the delay time and feedback bindings but reports itself in the
 * REVERB category.
 */
package blob.modfx;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class EarlyReflectionFx extends DelayFx {

	public EarlyReflectionFx(EffectModule module) {
		super(module);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.REVERB;
	}

	@Override
	public final String getName() {
		return "Early Ref.";
	}

}
