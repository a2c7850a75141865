/*
 * Reverb with the same six bindings but a shorter time range, max 100 and min 10, and the name
 * "Room".
 */
package blob.fx4;

import blob.binding.EffectModule;
import blob.an.ExpRangeParam;

public final class RoomEffect extends ReverbEffect {
	@Override
	public final ExpRangeParam createTimeParam() {
		return new ExpRangeParam(100f, 10f, "Time", " ms", 0);
	}
	@Override
	public final String getName() {
		return "Room";
	}
	public RoomEffect(EffectModule module) {
		super(module);
	}
}
