/*
 * Holds a set of public float, boolean and choice slots on top of EqChannelBase. The constructor
 * only forwards its arguments, so every field starts null, and getLevelList and getDepth return
 * null entries until other code assigns them.
 */
package blob.dynamics10;

import blob.util2.ListUtils;
import blob.eq3.EqChannelBase;
import blob.eq3.EqChannelModel;
import blob.bindings3.IndexedChoice;
import blob.binding7.Slot;

import java.util.List;

public final class BaseUnit extends EqChannelBase<EqChannelModel> {
	public Slot<Float> gain;
	public Slot<Float> output;
	public IndexedChoice modeChoice;
	public Slot<Float> depth;
	public Slot<Float> amount;
	public Slot<Boolean> active;
	public Slot<Boolean> linked;

	@Override
	public final List<Slot<Float>> getLevelList() {
		return ListUtils.listOfTwo(this.depth, this.output);
	}

	@Override
	public final Slot<Float> getDepth() {
		return this.depth;
	}

	public BaseUnit(EqChannelModel eq, boolean a, boolean b, boolean c) {
		super(eq, a, b, c);
	}
}
