/*
 * Defines the A.D.T Doubler modulation effect. reset binds its named controls to slots of the
 * rack's params2 array, so the indices must match that array's layout.
 */
package blob.effects17;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.effects4.FxBase;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public final class AdtDoubler extends FxBase {

	public AdtDoubler(EffectModule module) {
		super(module);
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final String getName() {
		return "A.D.T Doubler";
	}

	@Override
	public final void reset() {
		EffectFactory[] params = ((RackBase)module).params2;
		bindValue(
			"delaySeparation",
			params[5].createGainParam("Delay separation"));
		bindValue("thickness", params[3].createGainParam("Thickness"));
		bindValue("wide", params[4].createToggle(1, "Wide"));
		bindValue(
			"autopanSpeed",
			params[7].createGainParam("Pan speed"));
		// Pan depth runs from 0 to 320 in steps of 1, unlike the gain-style controls around it.
		bindValue(
			"autopanDepth",
			params[8].createRangedParam(
				"Pan depth",
				0.0F,
				320.0F,
				1.0F,
				false,
				"",
				0,
				0.0F,
				0));
		bindValue(
			"quadTrack",
			params[6].createToggle(1, "Quad track"));
	}
}
