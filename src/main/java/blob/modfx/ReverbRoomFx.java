/*
 * ReverbHallFx with its pre-delay and decay bindings, renamed for the room variant.
 */
package blob.modfx;

import blob.binding.EffectModule;

public final class ReverbRoomFx extends ReverbHallFx {

	@Override
	public final String getName() {
		return "Reverb Room";
	}

	public ReverbRoomFx(EffectModule module) {
		super(module);
	}

}
