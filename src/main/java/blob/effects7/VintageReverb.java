/*
 * Binds a single reverb directly on the module from control slot 0, with no per-channel container.
 * Most controls come from createFloat, but decay maps through DecayTimeParam, which reads the size
 * binding on every conversion. The stored decay value is a LinkedSource that pairs the decay
 * binding with that size binding.
 */
package blob.effects7;

import blob.binding.EffectModule;
import blob.binding.EffectType;
import blob.binding4.PropertyFactory;
import blob.channellink.LinkingPropertyFactory;
import blob.format.SerialHelper;
import blob.param4.ScaledParameter;
import blob.wing.LinkedSource;

public final class VintageReverb extends ModuleBase
{
	@Override
	public EffectType getCategory()
	{
		return EffectType.REVERB;
	}

	@Override
	public String getName()
	{
		return "Vintage Reverb";
	}

	@Override
	public void reset()
	{
		final EffectBank.ControlSet params = this.params.getSlot(0);

		bindValue("on", params.getControl("on").createToggle(1, "on"));
		bindValue("lfCut", params.getControl("lfCut").createFloat("Lo-Cut", 10, 500, 400, true, " Hz", 0, .5f, 0));
		bindValue("hfCut", params.getControl("hfCut").createFloat("Hi-Cut", .2F, 20, 400, true, " kHz", 1, .5f, 0));
		bindValue("lfDecay", params.getControl("lfDecay").createFloat("LF Decay", .1F, 10, 400, true, "x", 1, .5f, 0));
		bindValue("lfXOver", params.getControl("lfXOver").createFloat("LF X-Over", 20, 500, 400, true, " Hz", 0, .5f, 0));
		bindValue("hfXOver", params.getControl("hfXOver").createFloat("HF X-Over", 1, 20, 400, true, " kHz", 1, .5f, 0));
		bindValue("hfDecay", params.getControl("hfDecay").createFloat("HF Decay", .1F, 1, 400, true, "x", 1, .5f, 0));
		bindValue("preDelay", params.getControl("preDelay").createFloat("Pre Delay", 0, 200, 1, false, " ms", 0, .5f, 0));

		// Size and Decay
		final LinkingPropertyFactory pSize = params.getControl("size");
		// The size binding is kept in a local because both DecayTimeParam and the LinkedSource
		// below need the same instance.
		final PropertyFactory.FloatValueBinding sizeBound = pSize.createFloat("Size", 1, 100, 1, false, " %", 0, .5f, 0);// bound value of size
		bindValue("size", sizeBound);

		final LinkingPropertyFactory pDecay = params.getControl("decay");
		final DecayTimeParam decayF = new DecayTimeParam(sizeBound);
		final PropertyFactory.FloatValueBinding decayBv = new PropertyFactory.FloatValueBinding(pDecay, decayF);
		bindValue("decay", new LinkedSource<>(decayBv, sizeBound));

		bindValue("density", params.getControl("density").createFloat("Density", 0, 100, 1, false, " %", 0, .5f, 0));
		bindValue("mix", params.getControl("mix").createFloat("Mix", 0, 100, 1, false, " %", 0, .5f, 0));
	}

	public VintageReverb(final EffectModule module)
	{
		super(module);
	}

	// Decay time from 0.1 s up to a maximum that grows with the room size
	public static final class DecayTimeParam extends ScaledParameter
	{
		/**
		 * Read through get() and cast to Float on each conversion, so a null value fails on
		 * unboxing and a non-Float value throws ClassCastException.
		 */
		public final PropertyFactory.FloatValueBinding size;

		public DecayTimeParam(final PropertyFactory.FloatValueBinding size)
		{
			super(0.002f);
			this.size = size;
		}

		@Override
		public String getUnit()
		{
			return "Decay";
		}

		@Override
		public String getUnitSuffix()
		{
			return " s";
		}

		/**
		 * Raises the base rs*rs*198+2 to the normalized value and scales the result by 0.1. With
		 * size at 1 the base is 200, so 0 gives 0.1 s, 0.5 gives about 1.41 s and 1 gives 20 s.
		 */
		@Override
		public float denormalize(final float value)
		{
			final float rs = (Float) size.get();
			return (float) (Math.pow(rs * rs * 198.0f + 2.0f, value) * 0.1f);
		}

		/**
		 * Inverts denormalize as log(value*10) divided by the log of the same base, so 20 s with
		 * size 1 gives 1. A value of 0 yields negative infinity and a negative value yields NaN.
		 */
		@Override
		public float normalize(final float value)
		{
			final float rs = (Float) size.get();
			return (float) (Math.log(value * 10.0f) / Math.log(rs * rs * 198.0f + 2.0f));
		}

		/**
		 * The number is computed from denormalize, so the text follows the current size as well as
		 * the normalized value.
		 */
		@Override
		public String formatNumber(final float value)
		{
			return SerialHelper.formatFixed(denormalize(value), 0, false);
		}

		@Override
		public String formatValue(final float value)
		{
			return super.formatWithUnit(value, " s");
		}

	}
}
