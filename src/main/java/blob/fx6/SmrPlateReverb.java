/*
 * SMR Plate reverb: the SMR Hall controls plus a Shape level on slot 8, which fills the empty slot
 * of the Reflections group.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.binding.EffectModule;
import blob.e4.Group;
import blob.rack.RackBase;

import java.util.ArrayList;

public final class SmrPlateReverb extends SmrHallReverb {

	public PropertyFactory.FloatValueBinding shape;

	public SmrPlateReverb(EffectModule rack) {
		super(rack);
	}

	@Override
	public final void reset() {
		super.reset();
		this.bindValue("shape", this.shape = ((RackBase) this.module).params2[8].createLevelParam("Shape"));
	}

	@Override
	public final ArrayList<Group> buildGroups() {
		// Relies on SmrHallReverb putting Reflections at index 0 with a null at item 2; changing
		// that layout breaks the set call below.
		ArrayList<Group> groups = super.buildGroups();
		// the shape control takes the empty slot of the reflections group
		groups.get(0).items.set(2, this.shape);
		return groups;
	}

	@Override
	public final String getName() {
		return "SMR Plate";
	}
}
