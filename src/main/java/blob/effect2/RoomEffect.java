/*
 * Reuses Reverb's category and control bindings and reports only the name Room.
 */
package blob.effect2;

import blob.binding.EffectModule;

public final class RoomEffect extends ReverbEffect {
	@Override public final String getName() {
		return "Room";
	}

	public RoomEffect(EffectModule sys) {super(sys);}
}
