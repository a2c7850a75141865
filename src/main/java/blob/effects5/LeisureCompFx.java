/*
 * Binds a five-slot compressor section that starts at baseIndex in an EqBandBase's band
 * parameters. reset() also takes the parameter stage at channelIndex and gives it a new
 * DataFactory mapper. The two indices are supplied separately by the caller, and the code does not
 * check them against each other.
 */
package blob.effects5;

import blob.send.ChannelSend;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.handlers.DataFactory;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.fxparam.EffectParam;

public final class LeisureCompFx extends FxBase implements ParamItem
{
	@Override
	public final String getName()
	{
		return "Leisure Comp";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.DYNAMICS;
	}

	@Override
	public final String getSubtitle()
	{
		return "wing_fx_la_amp_sm";
	}

	public LeisureCompFx(EqBandBase bandBase, int baseIndex, int channelIndex)
	{
		super(bandBase);
		this.baseIndex = baseIndex;
		this.channelIndex = channelIndex;
	}

	@Override
	public final void reset()
	{
		EqBandBase bandBase = (EqBandBase)module;
		strip = bandBase.getParam(channelIndex);
		// Replaces any mapper the stage already had, and each reset() installs a new DataFactory.
		strip.mapper = new DataFactory(3);
		EffectParam params[] = bandBase.bandParams;
		int offset = baseIndex;
		bindTyped(ParamKeys.ON, params[offset].toggle(1, "Active"));
		bindTyped(ParamKeys.CompressorKeys.IN_GAIN, params[offset + 1].ranged("Gain", 0.0F, 100F, 2, false, "", 0, 0.0F, 0));
		bindName("peak", params[offset + 2].ranged("Peak", 0.0F, 100F, 2, false, "", 0, 0.0F, 0));
		// Choice index 0 is Comp and index 1 is Limit.
		bindTyped(ParamKeys.MODE, params[offset + 3].createSelectEffect("Mode", new String[] {
			"Comp", "Limit"
		}, 0));
		bindTyped(ParamKeys.GAIN, params[offset + 4].ranged("Out gain", -18F, 6F, 0.5F, false, " dB", 1, 0.0F, 0));
	}

	public final int baseIndex;
	public final int channelIndex;
	/**
	 * Null until reset() runs.
	 */
	public ChannelSend strip;
}
