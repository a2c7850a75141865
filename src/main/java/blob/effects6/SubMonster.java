/*
 * Binds a sub-bass effect's controls to sends 0 through 6 in order: mix, frequency and five band
 * amounts. Mix and each band use a 0 to 100 " %" label with whole steps. Frequency is bound under
 * the FREQ key through ModuleFactory.wrapPair instead of a plain float binding.
 */
package blob.effects6;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.effects4.FxProcessor;
import blob.param.curve.TextLabel;
import blob.routing.ModuleFactory;
import blob.binding4.PropertyFactory.FloatValueBinding;

public final class SubMonster extends FxBase
{
	public SubMonster(EffectModule effect)
	{
		super(effect);
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.MISC;
	}

	@Override
	public String getSubtitle()
	{
		return "wing_fx_sub-m_sm";
	}

	@Override
	public void reset()
	{
		bindValue("mix", new FloatValueBinding(((FxProcessor)module).sends[0],
			new TextLabel(0, 100, 1.0f, " %", 0, "Mix", 0)));
		// wrapPair receives sends[1] for both of its first two arguments, so both halves of the
		// pair refer to the same send. The label ranges from 45 to 67.5 Hz in steps of 0.1 and
		// uses display format 1.
		bindTyped(ParamKeys.FREQ, ModuleFactory.wrapPair(((FxProcessor)module).sends[1], ((FxProcessor)module).sends[1],
			new TextLabel(45, 67.5f, 0.1f, " Hz", 1, "Freq", 0)));
		bindValue("band1", new FloatValueBinding(((FxProcessor)module).sends[2],
			new TextLabel(0, 100, 1.0f, " %", 0, "Band 1", 0)));
		bindValue("band2", new FloatValueBinding(((FxProcessor)module).sends[3],
			new TextLabel(0, 100, 1.0f, " %", 0, "Band 2", 0)));
		bindValue("band3", new FloatValueBinding(((FxProcessor)module).sends[4],
			new TextLabel(0, 100, 1.0f, " %", 0, "Band 3", 0)));
		bindValue("band4", new FloatValueBinding(((FxProcessor)module).sends[5],
			new TextLabel(0, 100, 1.0f, " %", 0, "Band 4", 0)));
		bindValue("band5", new FloatValueBinding(((FxProcessor)module).sends[6],
			new TextLabel(0, 100, 1.0f, " %", 0, "Band 5", 0)));
	}

	@Override
	public String getName()
	{
		return "Sub Monster";
	}
}
