/*
 * Builds a five-band multiband compressor from a 29-slot block of an EqBandBase's band parameters,
 * chosen by channelOffset. reset() binds the shared controls, then creates each EqualizerBand with
 * its "Thr ", "Gain" and "On" slots, a solo binding taken from Band Solo, and two ChannelSend
 * stages whose mappers come from the BandFactory. The bands go into the bands array returned by
 * getBands() and also under a "bands" list node. Fields assigned in reset() stay null until it
 * runs.
 */
package blob.effects5;

import blob.send.ChannelSend;
import blob.band.BandControl;
import blob.band.EqualizerBand;
import blob.band.EqualizerModel;
import blob.binding.EffectType;
import blob.binding.ParamItem;
import blob.binding4.BooleanIntProperty;
import blob.binding4.IntEqualityBinding;
import blob.binding4.NotBinding;
import blob.binding4.DelegatingObserver.TaggedDelegate;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.binding4.PropertyFactory.IntValueBinding;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.FloatMapper;
import blob.param.curve.UnitCurve;
import blob.dynamics2.ParamKeys;
import blob.effects4.FxBase;
import blob.equalizer.EqBandBase;
import blob.format.SerialHelper;
import blob.ak.ChoiceLabels;
import blob.model.ListNode;
import blob.param4.Parameter2;
import blob.fxparam.EffectParam;
import blob.binding7.Slot;

import java.util.ArrayList;

public final class CombinatorFx extends FxBase implements ParamItem, EqualizerModel
{
	@Override
	public final String getName()
	{
		return "Combinator";
	}

	@Override
	public final EffectType getCategory()
	{
		return EffectType.MULTI_BAND_COMP;
	}

	@Override
	public final String getSubtitle()
	{
		return "xm32_fx_39";
	}

	@Override
	public final BandControl[] getBands()
	{
		return bands;
	}

	public CombinatorFx(EqBandBase bandBase, int channelOffset, BandFactory factory)
	{
		super(bandBase);
		this.channelOffset = channelOffset;
		// each instance occupies a block of 29 parameters
		paramOffset = channelOffset * 29;
		this.factory = factory;
	}

	@Override
	public final void reset()
	{
		EqBandBase bandBase = (EqBandBase)module;
		EffectParam params[] = bandBase.bandParams;
		// Within the block, offset to offset+12 hold the shared controls, offset+13 to offset+27
		// hold the per-band slots and offset+28 holds the meter mode. Example: channelOffset 1
		// gives offset 29, so the meter is slot 57.
		int offset = paramOffset;
		activeParam = params[offset].toggle(1, "Active");
		bandSoloParam = params[offset + 1].createSelectEffect("Band Solo", new String[] {
			"Off", "1", "2", "3", "4", "5"
		}, 0);
		mixParam = params[offset + 2].percentParam(2, "Mix");
		attackParam = params[offset + 3].ranged("Attack", 0.0F, 19F, 1, false, "", 0, 0.0F, 0);
		releaseParam = params[offset + 4].ranged("Release", 20F, 3000F, 50, true, " ms", 0, 0.0F, 0);
		autoReleaseParam = params[offset + 5].toggle(1, "Auto Rel.");
		sbcParam = params[offset + 6].ranged("SBC", 1.0F, 10F, 1, false, "", 0, 0.0F, 0);
		sbcOnParam = params[offset + 7].toggle(1, "SBC");
		xOverParam = params[offset + 8].ranged("X-Over", -50F, 50F, 1, false, "", 0, 0.5F, 0);
		filter48DbParam = params[offset + 9].toggle(1, "Filter");
		ratioParam = params[offset + 10].createSelectEffect("Ratio", new String[] {
			"1.1", "1.2", "1.3", "1.5", "1.7", "2", "2.5", "3", "3.5", "4", "5", "7", "10", "Lim"
		}, 0);
		thresholdParam = params[offset + 11].ranged("Thr", -40F, 0.0F, 0.5F, false, " dB", 1, 1.0F, 0);
		gainParam = params[offset + 12].ranged("Gain", -10F, 10F, 0.5F, false, " dB", 1, 0.5F, 0);
		// crossover frequency ranges for the first four bands
		ArrayList ranges = new ArrayList();
		// All four ranges wrap the same X-Over parameter and differ only in the two frequencies
		// passed, so each band reads that one value on its own scale.
		ranges.add(new TaggedDelegate(xOverParam, new FrequencyRange(xOverParam.getParameter(), 60F, 200F)));
		ranges.add(new TaggedDelegate(xOverParam, new FrequencyRange(xOverParam.getParameter(), 150F, 1000F)));
		ranges.add(new TaggedDelegate(xOverParam, new FrequencyRange(xOverParam.getParameter(), 500F, 4000F)));
		ranges.add(new TaggedDelegate(xOverParam, new FrequencyRange(xOverParam.getParameter(), 3000F, 10000F)));
		bindName("bandSolo", bandSoloParam);
		bindName("mix", mixParam);
		bindTyped(ParamKeys.CompressorKeys.ATTACK, attackParam);
		bindTyped(ParamKeys.CompressorKeys.RELEASE, releaseParam);
		bindName("autoRelease", autoReleaseParam);
		bindName("sbc", sbcParam);
		bindName("sbcOn", sbcOnParam);
		bindName("xOver", xOverParam);
		bindName("filter48Db", filter48DbParam);
		bindName("ratio", ratioParam);
		bindName("threshold", thresholdParam);
		bindName("gain", gainParam);
		// Created before the loop because each band's display mappers are built from
		// meterModeParam inside it.
		meterModeParam = params[offset + 28].createSelectEffect("Peak Meter", ChoiceLabels.offOnLabels, 0);
		ListNode bandList = new ListNode();
		bandList.getModel().key = "bands";
		for(int i = 0; i < bands.length; i++)
		{
			EqualizerBand band = new EqualizerBand(i, bands.length);
			if(i < ranges.size())
				band.setLevel(xOverParam = (Slot)ranges.get(i));
			// Stages sit at every second index starting from channelOffset. Example: with
			// channelOffset 1, band 2 uses getParam(5).
			band.highCutSetting = bandBase.getParam(i * 2 + channelOffset);
			band.highCutSetting.mapper = factory.createMeterDisplay(meterModeParam);
			band.lowCutSetting = new ChannelSend();
			// The mapper for this fresh ChannelSend is built from highCutSetting, so that stage
			// must be assigned first.
			band.lowCutSetting.mapper = factory.createBandDisplay(band.highCutSetting, meterModeParam);
			// three parameters per band after the 13 shared ones
			int j = i * 3 + (paramOffset + 13);
			// Example: paramOffset 29 and band 2 give j = 6 + 42 = 48, so the band uses slots 48
			// to 50.
			band.setSlope(params[j].ranged("Thr ", -10F, 10F, 0.5F, false, " dB", 1, 0.5F, 0));
			band.setGain(params[j + 1].ranged("Gain", -10F, 10F, 0.5F, false, " dB", 1, 0.5F, 0));
			// Enabled is the negation of the stored "On" toggle.
			band.setEnabled(new NotBinding(params[j + 2].toggle(1, "On")));
			// Band i pairs with Band Solo choice i+1, since choice 0 is "Off" and choices 1 to 5
			// are labelled "1" to "5".
			band.bindValue(ParamKeys.SOLO.name, new IntEqualityBinding(bandSoloParam, i + 1, 0)).setExpanded(false);
			bands[i] = band;
			bandList.addContainerChild(band, false);
		}

		addContainerChild(bandList, false);
		bindName("meterMode", meterModeParam);
		bindName("on", activeParam);
	}

	@Override
	public final Slot<Boolean> getEnabled()
	{
		return null;
	}

	@Override
	public final Slot<Integer> getType()
	{
		// filter48DbParam is set in reset(), so a call before that wraps a null slot.
		return new BooleanIntProperty(filter48DbParam, 64, 63, null);
	}

	public Slot<Boolean> activeParam;
	public IntValueBinding bandSoloParam;
	public FloatValueBinding mixParam;
	public FloatValueBinding attackParam;
	public FloatValueBinding releaseParam;
	public Slot<Boolean> autoReleaseParam;
	public FloatValueBinding sbcParam;
	public Slot<Boolean> sbcOnParam;
	public Slot<Float> xOverParam;
	public Slot<Boolean> filter48DbParam;
	public IntValueBinding ratioParam;
	public FloatValueBinding thresholdParam;
	public FloatValueBinding gainParam;
	public IntValueBinding meterModeParam;
	/**
	 * Five bands, matching the five numbered Band Solo choices. getBands() hands out this array
	 * itself.
	 */
	public final EqualizerBand[] bands = new EqualizerBand[5];
	public final int channelOffset;
	public final int paramOffset;
	public final BandFactory factory;

	/**
	 * Relabels the crossover parameter with its own UnitCurve. normalize, denormalize and
	 * formatNumber delegate to that curve, while formatValue denormalizes first and then formats
	 * the resulting value.
	 */
	public static final class FrequencyRange extends DelegatingLabel
	{
		@Override
		public final float normalize(float f)
		{
			return range.normalize(f);
		}

		@Override
		public final float denormalize(float f)
		{
			return range.denormalize(f);
		}

		@Override
		public final String formatValue(float f)
		{
			return SerialHelper.formatShortNumber(range.denormalize(f));
		}

		@Override
		public final String formatNumber(float f)
		{
			return range.formatNumber(f);
		}

		public final UnitCurve range;

		public FrequencyRange(Parameter2 parameter, float f, float f1)
		{
			super(parameter);
			range = new UnitCurve(f, f1, 100F, 0, " Hz");
		}
	}

	public static abstract class BandSlot implements FloatMapper
	{
		public final Slot<Integer> indexParam;
		public final ChannelSend stage;

		public BandSlot(ChannelSend stage, Slot<Integer> indexParam)
		{
			this.stage = stage;
			this.indexParam = indexParam;
		}
	}

	/**
	 * Supplies the mappers used in reset(): one for each band's own stage and one for the extra
	 * stage, which also receives that first stage.
	 */
	public static interface BandFactory
	{
		public abstract FloatMapper createBandDisplay(ChannelSend stage, IntValueBinding meterMode);

		public abstract FloatMapper createMeterDisplay(IntValueBinding meterMode);
	}
}
