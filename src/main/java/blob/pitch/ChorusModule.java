/*
 * Defines the chorus as a modulation-category module whose reset binds six controls to the first
 * six entries of the owning slot's parameter bank. The public static builders each turn one bank
 * entry into a bound control, so reset only pairs keys with bank indexes. buildPercentControl
 * serves both depth controls, so the two share one span and the " %" unit.
 */
package blob.pitch;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.effects.EarlyRefMono;
import blob.dynamics2.ParamKeys;
import blob.param.curve.SegmentedCurve;

public class ChorusModule extends EffectModule<EffectBase>
{
	public ChorusModule(EffectBase params, int index) 
	{
		super(params, index);
	}

	@Override
	public final String getName() 
	{
		return "Chorus";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.MODULATION;
	}

	@Override
	public void reset()
	{
		// Bank order is rate 0, AM depth 1, PM depth 2, modulation delay 3, sync switch 4 and note
		// 5, which differs from the order the keys are added here.
		EffectBase set = this.module;
		addParam("rate", buildFreqControl(set.bank[0]));
		addParam("pmDepth", buildPercentControl(set.bank[2], "PM Depth"));
		addParam("amDepth", buildPercentControl(set.bank[1], "AM Depth"));
		
		addParam("modDelay", ChorusModule.buildModDelayControl(set.bank[3]));
		addParam("bpmSync", set.bank[4].createSwitch(1, "BPM Sync"));
		addParam("note", EarlyRefMono.createLevelParam(set.bank[5], "Note"));
	}

	public static PropertyFactory.FloatValueBinding buildPercentControl(ReverbParamFactory factory, String name)
	{
		return factory.createIntParam(name, 0f, 100f, 0, 100, false, " %", 0, 0.5f);
	}

	public static PropertyFactory.FloatValueBinding buildModDelayControl(ReverbParamFactory factory)
	{
		return factory.createIntParam("Mod. Delay", 0f, 50f, 0, 127, true, " ms", 1, 0f);
	}

	public static PropertyFactory.FloatValueBinding buildFreqControl(ReverbParamFactory factory)
	{
		// A five-segment curve over raw values 0 to 127, bound with bindInfo instead of the
		// createIntParam call used by the other two builders.
		SegmentScale control = new SegmentScale(
			new SegmentedCurve.Segment[]
			{
				new SegmentedCurve.Segment(0f, 3f, 0.04f),
				new SegmentedCurve.Segment(3f, 3.7f, 0.075f),
				new SegmentedCurve.Segment(3.7f, 6.0f, 0.17f),
				new SegmentedCurve.Segment(6f, 6f, 0.33f),
				new SegmentedCurve.Segment(17f, 39.7f, 0.8f)
			},
			0,
			127,
			" Hz", 1,
			"Freq"
		);

		return factory.bindInfo(control);
	}
}
