/*
 * Same bindings and groups as SmrHallReverb, reported under the name SMR Room.
 */
package blob.fx6;

import blob.binding.EffectModule;

public final class SmrRoomReverb extends SmrHallReverb {

	public SmrRoomReverb(EffectModule rack) {
		super(rack);
	}

	@Override
	public final String getName() {
		return "SMR Room";
	}
}
