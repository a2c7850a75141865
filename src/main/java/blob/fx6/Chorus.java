/*
 * Chorus effect in the modulation category; reset binds toggles and level controls on the rack's
 * parameter slots under string keys.
 */
package blob.fx6;

import blob.effects4.FxBase;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.rack.RackBase;

public final class Chorus extends FxBase {

	public Chorus(EffectModule rack) {
		super(rack);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final String getName() {
		return "Chorus";
	}

	@Override
	public final void reset() {
		// Slots 6 and 7 are never bound here; the bindings jump from slot 5 to slot 8.
		bindValue("halfSine", ((RackBase) module).params2[0].createToggle(1, "Half sine"));
		bindValue("lfoSplit", ((RackBase) module).params2[1].createToggle(1, "LFO split"));
		bindValue("rate", ((RackBase) module).params2[2].createLevelParam("Rate"));
		bindValue("depth", ((RackBase) module).params2[3].createLevelParam("Depth"));
		bindValue("stMode", ((RackBase) module).params2[4].createToggle(1, "Wide"));
		bindValue("multiVoice", ((RackBase) module).params2[5].createToggle(1, "Multi voice"));
		bindValue("panSpeed", ((RackBase) module).params2[8].createLevelParam("Pan speed"));
		// Pan depth uses PanDepth's 0 to 10 scale in 0.1 steps instead of createLevelParam.
		bindValue("panDepth", new blob.binding4.PropertyFactory.FloatValueBinding(((RackBase) module).params2[9], new PanDepth()));
	}

}
