package blob.equalizer7;

import blob.dynamics2.ParamKeys;
import blob.model.DataModelNode;
import blob.model.ListNode;
import blob.propertytree.ExportedProperty;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-band defaults: one band, only band 1 supported, no gains, no levels, and setMode does
 * nothing.
 */
public abstract class EqualizerModel extends DataModelNode implements EqualizerSource {
	@ExportedProperty(chKey = "peq.on")
	public Slot<Boolean> enabled;

	@Override
	public List<Slot<Float>> getLevels() {
		// A new empty list on every call.
		return new ArrayList<>();
	}

	@Override
	public List<Slot<Float>> getLevelList() {
		return getLevels();
	}

	public void pushLevels(List<Slot<Float>> list) {
		ListNode levels = new ListNode();
		levels.getModel().key = "levels";
		// Slots are bound under an empty name in list order, inside a child named "levels".
		for (Slot<Float> slot : list) {
			levels.bindValue("", slot);
		}
		addContainerChild(levels, false);
	}

	@Override
	public void setMode(int mode) {
	}

	@Override
	public final Slot<Boolean> getEnabled() {
		return enabled;
	}

	@Override
	public int getBandCount() {
		return 1;
	}

	@Override
	public float[] getGains() {
		return new float[0];
	}

	@Override
	public boolean supportsBand(int band) {
		return band == 1;
	}

	public void setEnabled(Slot<Boolean> slot) {
		// The field is kept so that getEnabled returns the slot just bound.
		bindTyped(ParamKeys.ON, slot);
		enabled = slot;
	}
}
