/*
 * Variant of GateExpander whose createProcessor returns a new SerialHelper(0). The constructor
 * only hands the model to the superclass.
 */
package blob.effects6;

import blob.dynamics10.GateExpander;
import blob.eq3.EqChannelModel;
import blob.format.SerialHelper;
import blob.param.curve.FloatMapper;

public final class SoulGate extends GateExpander {
	@Override
	public final FloatMapper createProcessor() { return new SerialHelper(0); }

	public SoulGate(EqChannelModel newMod) {
		super(newMod);
	}
}
