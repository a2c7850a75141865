/*
 * SMR EMT 250 reverb: the DecayReverb controls with a narrower decay range and an extra Decay
 * Delay control on slot 8, shown in its own group first.
 */
package blob.fx6;

import blob.binding4.PropertyFactory;
import blob.binding.EffectModule;
import blob.e4.Group;
import blob.levels.LogTimeParam;
import blob.rack.RackBase;

import java.util.ArrayList;

public class SmrEmtReverb extends DecayReverb {

	public PropertyFactory.FloatValueBinding decayDelay;

	public SmrEmtReverb(EffectModule rack) {
		super(rack);
	}

	@Override
	public final LogTimeParam createDecayFilter() {
		// 400 to 4500 in place of the inherited 100 to 10000, picked up when super.reset calls
		// createDecayFilter.
		return new LogTimeParam(400, 4500, "Decay");
	}

	@Override
	public final void reset() {
		super.reset();
		this.bindValue("decayDelay", this.decayDelay = ((RackBase) this.module).params2[8].createRangedParam("Decay Delay", 0F, 40F, 0.5F, false, " ms", 0, 0, 0));
	}

	@Override
	public final ArrayList<Group> buildGroups() {
		ArrayList<Group> groups2 = super.buildGroups();
		Group decay = new Group("Decay");
		decay.add(this.decayDelay);
		// Index 0 puts this group before the inherited Echoes, Decay and Level groups, so the list
		// holds two groups named Decay.
		groups2.add(0, decay);
		return groups2;
	}

	@Override
	public String getName() {
		return "SMR EMT 250";
	}
}
