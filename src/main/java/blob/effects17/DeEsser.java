/*
 * Defines the De-Esser. reset keeps rack parameter 3 as sidechain and binds reduction, time,
 * frequency and filter type to params2 slots.
 */
package blob.effects17;

import blob.send.ChannelSend;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.levels.FrequencyParam;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public class DeEsser extends FxBase {
	public ChannelSend sidechain;

	public DeEsser(EffectModule module) {
		super(module);
	}

	@Override
	public void reset() {
		sidechain = ((RackBase)module).getParam(3);
		EffectFactory[] effects =
			((RackBase)module).params2;
		bindValue(
			"reduc",
			effects[0].createRangedParam(
				"Reduction",
				0.0F,
				40.0F,
				1.0F,
				false,
				"",
				0,
				0.0F,
				0));
		bindValue("t", effects[2].createGainParam("Time"));
		// Frequency is bound by the FREQ key rather than by name, and FrequencyParam is given a
		// range of 3000 to 8000.
		bindTyped(
			ParamKeys.FREQ,
			new FloatValueBinding(effects[1],
				new FrequencyParam(3000.0F, 8000.0F)));
		// The filter choice offers three types, with Classic at index 0.
		bindValue(
			"flt",
			effects[7].createSelectEffect(
				"Filter",
				new String[] {"Classic", "Shelf", "Band Pass"},
				0));
	}

	@Override
	public final String getName() {
		return "De-Esser";
	}

	@Override
	public final EffectType getCategory() {
		return EffectType.DE_ESSER;
	}
}
