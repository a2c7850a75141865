/*
 * Chorus in the modulation category: reset binds detune (-100 to 100, unit suffix "c"), density (0
 * to 100 percent) and a lowcut range to the values "detune", "dens" and "lc".
 */
package blob.fx4;

import blob.binding.EffectModule;
import blob.binding.EffectType;

public final class ChorusEffect extends EffectBase {

	@Override
	public final EffectType getCategory() {
		return EffectType.MODULATION;
	}

	@Override
	public final void reset() {
		MixerFxRack.EffectSlot o = module;
		bindValue("detune",
			o.params3[0].createParam("Detune", -100f, 100f, 1, false, "c", 0, 0.5f
		));
		bindValue("dens",
			o.params3[1].createParam("Density", 0f, 100f, 1, false, " %", 0, 0.5f
		));
		bindValue("lc",
			o.params3[2].bindInfo(new ChorusLowcutRange(400f, 55.125f, "Lowcut", " Hz", 0)
		));
	}
	@Override
	public final String getName() {
		return "Chorus";
	}
	public ChorusEffect(EffectModule module) {
		super(module);
	}
}
