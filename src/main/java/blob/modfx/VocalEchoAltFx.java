/*
 * Second vocal echo, inheriting VocalEchoFx's time and feedback bindings under another name.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class VocalEchoAltFx extends VocalEchoFx {

	@Override
	public final String getName() {
		return "Vocal Echo 2";
	}

	public VocalEchoAltFx(EffectModule module) {
		super(module);
	}
	
}
