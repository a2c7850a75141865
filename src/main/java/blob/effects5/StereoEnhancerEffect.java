/*
 * Defines a stereo enhancer that works either as a standalone effect or as a ParamItem page inside
 * a dual effect. It binds its controls to consecutive band slots starting at a given offset. The
 * spread control is bound only when hasSpread is set, and this shifts every later slot by one.
 */
package blob.effects5;

import blob.equalizer.EqBandBase;
import blob.effects4.FxBase;
import blob.binding.EffectType;
import blob.binding.ParamItem;

public final class StereoEnhancerEffect extends FxBase implements ParamItem
{
	/**
	 * In standalone form the offset is 0 and spread is included, so the controls use slots 0 to 8.
	 */
	public StereoEnhancerEffect(EqBandBase eqBandBase)
	{
		this(eqBandBase, 0, true);
	}

	/**
	 * Both values are fixed at construction and read by reset to pick the slots.
	 */
	public final int offset;
	public final boolean hasSpread;

	public StereoEnhancerEffect(EqBandBase eqBandBase, int offset, boolean hasSpread)
	{
		super(eqBandBase);
		this.offset = offset;
		this.hasSpread = hasSpread;
	}

	@Override
	public String getName()
	{
		return "Stereo Enhancer";
	}

	@Override
	public String getSubtitle()
	{
		return "xm32_fx_48";
	}

	@Override
	public EffectType getCategory()
	{
		return EffectType.SPATIAL;
	}

	@Override
	public void reset()
	{
		EqBandBase x=(EqBandBase) this.module;
		// parameters start at offset; the spread slot exists only when hasSpread is set
		int ff=offset;
		bindValue("outGain",x.bandParams[ff++].createRangedParam("Out gain",-12f, 12f,.5f, false, " dB", 1, 0, 0));
		// The if guards only the single bind call that follows it. Without spread, bass gain lands
		// at offset + 1. For example, with offset 8 and no spread, outGain uses slot 8, bassGain
		// slot 9 and solo slot 15.
		if(hasSpread)
		bindValue("spread",x.bandParams[ff++].percentParam( 2, "Spread"));
		bindValue("bassGain",x.bandParams[ff++].percentParam( 2, "Bass gain"));
		bindValue("bassFreq",x.bandParams[ff++].createRangedParam("Bass freq",   1f, 50f,     1f, false, "", 0, 0, 0));
		bindValue("midGain",x.bandParams[ff++].percentParam( 2, "Mid gain"));
		bindValue("midQ",x.bandParams[ff++].createRangedParam("Mid q",      1f, 50f,     1f, false, "", 0, 0, 0));
		bindValue("hiGain",x.bandParams[ff++].percentParam( 2, "Hi gain"));
		bindValue("hiFreq",x.bandParams[ff++].createRangedParam("Hi freq",     1f, 50f,     1f, false, "", 0, 0, 0));
		// Solo takes the last slot: offset + 8 with spread, or offset + 7 without it.
		bindValue("solo",x.bandParams[ff++].createToggle( 1, "Solo"));
	}
}
