/*
 * Defines the REV-X reverb module over a MultiEffect and binds named controls to fixed entries of
 * the shared flat bank. reset() binds a stepped Type control at bank[0] and a Reverb Time control
 * at bank[1] that depends on it, then binds the remaining controls to bank[2] through bank[10].
 * ReverbTimeControl resolves display and mapping through a table of seconds chosen by the current
 * type. It rebuilds that table curve on every use, so it reads the current type each time.
 */
package blob.fx5;

import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.IndexedTableCurve;
import blob.param4.Parameter2;
import blob.wing.LinkedSource;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.pitch.EffectBase;
import blob.pitch.EffectModule;
import blob.pitch.ReverbParamFactory;

// REV-X reverb
public final class Reverb extends EffectModule<MultiEffect>
{
public static final class ReverbTimeControl extends DelegatingLabel
{
	public ReverbTimeControl(blob.binding4.PropertyFactory.IntValueBinding param)
	{
		// The starting curve has an empty table; updateTimes replaces it on first use.
		this(new IndexedTableCurve(new float[0], " s", 1, "Reverb Time", 0.5f), param);
	}
	
	/**
	 * The curve comes in as a parameter because super(...) must run first and needs its step. The
	 * body then stores the same curve as the delegate.
	 */
	private ReverbTimeControl(Parameter2 initial, blob.binding4.PropertyFactory.IntValueBinding param)
	{
		super(initial.step);
		delegate = initial;
		typeParam = param;
	}
	
	// picks the time table matching the selected reverb type
	public final void updateTimes()
	{
		int type = (Integer) typeParam.get();
		// The Type options give Hall 0, Room 1 and Plate 2. Any value other than 1 or 2, including
		// 0, selects the hall table.
		float[] times = type == 1 ? roomTimes : type == 2 ? plateTimes : hallTimes;
		// Keeps the current unit in the new curve; a new curve object is made on every call.
		setDelegate(new IndexedTableCurve(times, " s", delegate.getUnit()));
	}
	
	@Override
	public final String formatValue(float normalValue)
	{
		updateTimes();
		return delegate.formatValue(normalValue);
	}
	
	@Override public final float normalize(float denormalValue) { updateTimes(); return delegate.normalize(denormalValue); }
	@Override public final float denormalize(float normalValue) { updateTimes(); return delegate.denormalize(normalValue); }
	
	public final blob.binding4.PropertyFactory.IntValueBinding typeParam;
	
	/**
	 * Ascending reverb times in seconds, indexed by step. The three tables share positions, so the
	 * first step reads 0.251 s for hall, 0.369 s for room and 0.423 s for plate.
	 */
	public final float[] hallTimes =
	{
	0.251f
	, 0.335f
	, 0.418f
	, 0.502f
	, 0.586f
	, 0.669f
	, 0.753f
	, 0.837f
	, 0.921f
	, 1.0f
	, 1.09f
	, 1.17f
	, 1.26f
	, 1.34f
	, 1.42f
	, 1.51f
	, 1.59f
	, 1.67f
	, 1.76f
	, 1.84f
	, 1.92f
	, 2.01f
	, 2.09f
	, 2.18f
	, 2.26f
	, 2.34f
	, 2.43f
	, 2.51f
	, 2.59f
	, 2.68f
	, 2.76f
	, 2.85f
	, 2.93f
	, 3.01f
	, 3.1f
	, 3.18f
	, 3.26f
	, 3.35f
	, 3.43f
	, 3.51f
	, 3.6f
	, 3.68f
	, 3.77f
	, 3.85f
	, 3.93f
	, 4.02f
	, 4.1f
	, 4.18f
	, 4.6f
	, 5.02f
	, 5.44f
	, 5.86f
	, 6.28f
	, 6.69f
	, 7.11f
	, 7.53f
	, 7.95f
	, 8.37f
	, 9.21f
	, 10f
	, 10.9f
	, 11.7f
	, 12.6f
	, 13.4f
	, 14.2f
	, 15.1f
	, 15.9f
	, 16.7f
	, 20.9f
	, 25.1f
	};
	
	public final float[] roomTimes = new float[]
	{
	0.369f
	, 0.492f
	, 0.615f
	, 0.738f
	, 0.86f
	, 0.983f
	, 1.11f
	, 1.23f
	, 1.35f
	, 1.48f
	, 1.6f
	, 1.72f
	, 1.84f
	, 1.97f
	, 2.09f
	, 2.21f
	, 2.34f
	, 2.46f
	, 2.58f
	, 2.7f
	, 2.83f
	, 2.95f
	, 3.07f
	, 3.2f
	, 3.32f
	, 3.44f
	, 3.56f
	, 3.69f
	, 3.81f
	, 3.93f
	, 4.06f
	, 4.18f
	, 4.3f
	, 4.43f
	, 4.55f
	, 4.67f
	, 4.79f
	, 4.92f
	, 5.04f
	, 5.16f
	, 5.29f
	, 5.41f
	, 5.53f
	, 5.65f
	, 5.78f
	, 5.9f
	, 6.02f
	, 6.15f
	, 6.76f
	, 7.38f
	, 7.99f
	, 8.6f
	, 9.22f
	, 9.83f
	, 10.4f
	, 11.1f
	, 11.7f
	, 12.3f
	, 13.5f
	, 14.8f
	, 16f
	, 17.2f
	, 18.4f
	, 19.7f
	, 20.9f
	, 22.1f
	, 23.4f
	, 24.6f
	, 30.7f
	, 36.9f
	};
	
	public final float[] plateTimes = new float[]
	{
	0.423f
	, 0.564f
	, 0.705f
	, 0.846f
	, 0.987f
	, 1.13f
	, 1.27f
	, 1.41f
	, 1.55f
	, 1.69f
	, 1.83f
	, 1.97f
	, 2.12f
	, 2.26f
	, 2.4f
	, 2.54f
	, 2.68f
	, 2.82f
	, 2.96f
	, 3.1f
	, 3.24f
	, 3.39f
	, 3.53f
	, 3.67f
	, 3.81f
	, 3.95f
	, 4.09f
	, 4.23f
	, 4.37f
	, 4.51f
	, 4.65f
	, 4.8f
	, 4.94f
	, 5.08f
	, 5.22f
	, 5.36f
	, 5.5f
	, 5.64f
	, 5.78f
	, 5.92f
	, 6.07f
	, 6.21f
	, 6.35f
	, 6.49f
	, 6.63f
	, 6.77f
	, 6.91f
	, 7.05f
	, 7.76f
	, 8.46f
	, 9.17f
	, 9.87f
	, 10.6f
	, 11.3f
	, 12f
	, 12.7f
	, 13.4f
	, 14.1f
	, 15.5f
	, 16.9f
	, 18.3f
	, 19.7f
	, 21.2f
	, 22.6f
	, 24f
	, 25.4f
	, 26.8f
	, 28.2f
	, 35.3f
	, 42.3f
	};
}

@Override public final EffectType getCategory() { return EffectType.REVERB; }

@Override
public final void reset()
{
	EffectBase fx = module;
	ReverbParamFactory param;
	
	{
		Option[] typeOpt = new Option[]
		{
		new Option("Hall", 0, 0)
		, new Option("Room", 1, 1)
		, new Option("Plate", 2, 2)
		};
		
		SteppedSlider pSlider = new SteppedSlider("Type", typeOpt);
		// MultiEffect fills bank slot by slot, so bank[0] through bank[10] are slot 0's first
		// eleven parameters.
		param = fx.bank[0];
		final blob.binding4.PropertyFactory.IntValueBinding typeParam = new PropertyFactory.IntValueBinding(param, pSlider);
		bindValue("ty", typeParam);
		
		param = fx.bank[1];
		ReverbTimeControl ptControl = new ReverbTimeControl(typeParam);
		blob.binding4.PropertyFactory.FloatValueBinding tParam = new PropertyFactory.FloatValueBinding(param, ptControl);
		// Binds the time together with the type binding that ReverbTimeControl reads.
		bindValue("t", new LinkedSource<>(tParam, typeParam));
	}
	
	// The bank indices below are not in control order. Changing an index rebinds that control to a
	// different stored parameter path.
	bindValue("pDly", fx.bank[2].createIntParam("Init Delay", 1f, 125f, 10, 1250, false, " ms", 1, 0.2f));
	bindValue("decay", fx.bank[7].createRangedParam("Decay", 0f, 53f, 1f, false, "", 0, 0.9f, 0));
	bindValue("size", fx.bank[6].createRangedParam("Room Size", 0f, 28f, 1f, false, "", 0, 0.9f, 0));
	bindValue("diff", fx.bank[5].createRangedParam("Diffusion", 0f, 10f, 1f, false, "", 0, 1f, 0));
	bindValue("lc", fx.bank[9].createIntParam("Lo-Cut", 20f, 8000f, 0, 52, true, " Hz", 0, 0.2f));
	bindValue("hi", fx.bank[10].createIntParam("Hi-Cut", 1000f, 18000f, 0, 60, true, " Hz", 0, 0.9f));
	bindValue("hiRatio", fx.bank[3].createIntParam("Hi-Ratio", 0.1f, 1f, 0, 10, false, "", 1, 0.7f));
	bindValue("loRatio", fx.bank[4].createIntParam("Lo-Ratio", 0.1f, 1.4f, 0, 14, false, "", 1, 0.6f));
	bindValue("loFreq", fx.bank[8].createIntParam("Low Freq", 22f, 18000f, 1, 59, true, " Hz", 0, 0.6f));
}

@Override public final String getName() { return "Rev-X"; }
/**
 * The index argument goes straight to EffectModule; MultiEffect passes 6 for this module.
 */
public Reverb(MultiEffect fx, int index) { super(fx, index); }
}
