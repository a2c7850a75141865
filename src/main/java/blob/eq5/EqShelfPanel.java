/*
 * Presents a parametric equalizer with separate shelf controls as named bindings over the source's
 * route fields and computes no curve. The constructor resolves the mix, then binds fifteen further
 * route fields in a fixed order. Those fields cover a low and a high peaking band (frequency,
 * gain, Q, x3 toggle), an on switch, shelf on, low and high shelf frequency choices with gains,
 * and an overall gain. Every curve-related override returns 0, false, null or an empty array. The
 * nested ranges handle frequency scaling and decibel formatting, and LabeledGainRange is also used
 * by EqBandsPanelB.
 */
package blob.eq5;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.eq3.EqSource;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.response.FilterResponse;
import blob.format.SerialHelper;
import blob.param.DelayParam;
import blob.param.curve.FormattedLabel;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;
import blob.binding7.Slot;

public final class EqShelfPanel extends EqualizerModel {

	public final FloatValueBinding 	lowGain;
	public final FloatValueBinding 	lowFreq;
	public final FloatValueBinding 	lowQ;
	public final Slot<Boolean> 			lowFreqFactor3;
	public final FloatValueBinding 	lowShelfGain;
	public final FloatValueBinding 	gain;
	public final FloatValueBinding 	highQ;
	public final FloatValueBinding 	highGain;
	public final FloatValueBinding 	highFreq;
	public final Slot<Boolean> 			highFreqFactor3;
	public final Slot<Boolean> 			peqOn;
	public final FloatIntBinding 		lowShelfFreq;
	public final Slot<Boolean> 			shelfOn;
	public final FloatIntBinding 		highShelfFreq;
	public final Slot<Float> 			  mix;
	public final FloatValueBinding highShelfGain;

	public EqShelfPanel(final EqSource source) {
		this.setEnabled(source.getEnabledParam());

		final FieldFactory[] prefix = source.getRouteParams();

		// Unlike the other panels there is no offset, so indexing starts at route field 0. If mix
		// is taken from the route array, it uses prefix[0] and everything else shifts by one. The
		// array then needs 16 entries, or 15 when the source supplies the frequency parameter.
		int first = 0;
		Slot<Float> mixTmp = source.getFreqParam();
		if (mixTmp == null) {
			this.mix = new FloatValueBinding(
				prefix[first++],
				source.getRouteSource().mix);
		}
		else {
			this.mix = mixTmp;
		}

		this.bindValue("mix", this.mix);

		this.peqOn = prefix[first].wrapState(null, 1);
		this.bindValue("peqOn", this.peqOn);

		// Low frequency spans 40 to 400 and high 600 to 6000. The third constructor argument
		// receives the label "Low" or "High" as the unit text.
		this.lowFreq = new FloatValueBinding(
				prefix[first + 1], new FreqRange(40, 400, "Low"));
		this.bindValue("lowFreq", this.lowFreq);

		this.lowGain = new FloatValueBinding(prefix[first + 2],
				new EqShelfPanel.LabeledGainRange("Gain"));
		this.bindValue("lowGain", this.lowGain);

		this.lowQ = new FloatValueBinding(prefix[first + 3],
				new DelayParam("Q"));
		this.bindValue("lowQ", this.lowQ);

		this.lowFreqFactor3 = prefix[first + 4].createToggle(1, "Low x3");
		this.bindValue("lowFreqFactor3", this.lowFreqFactor3);

		this.highFreq = new FloatValueBinding(prefix[first + 5],
				new FreqRange(600, 6_000, "High"));
		this.bindValue("highFreq", this.highFreq);

		this.highGain = new FloatValueBinding(prefix[first + 6],
				new EqShelfPanel.LabeledGainRange("High"));
		this.bindValue("highGain", this.highGain);

		this.highQ = new FloatValueBinding(prefix[first + 7],
				new DelayParam("High"));
		this.bindValue("highQ", this.highQ);

		this.highFreqFactor3 = prefix[first + 8].createToggle(1, "High x3");
		this.bindValue("highFreqFactor3", this.highFreqFactor3);



		this.shelfOn = prefix[first + 9].createToggle(1, "Shelf");
		this.bindValue("shelfOn", this.shelfOn);

		// Both shelf lists have six entries indexed 0–5 and, unlike the EqBandsPanel lists, no
		// "OFF" entry.
		this.lowShelfFreq = prefix[first + 10].createChoiceField(
				new String[] {
						"33", "56", "95", "160", "270", "460" }, "Ls", 0f);
		this.bindValue("lowShelfFreq", this.lowShelfFreq);

		this.lowShelfGain = new FloatValueBinding(prefix[first + 11],
				new EqShelfPanel.LabeledGainRange("Ls Gain"));
		this.bindValue("lowShelfGain", this.lowShelfGain);

		this.highShelfFreq = prefix[first + 12].createChoiceField(
				new String[] {
						"3k3", "4k7", "6k8", "10k", "15k", "18k" }, "Hs", 0f);
		this.bindValue("highShelfFreq", this.highShelfFreq);

		this.highShelfGain = new FloatValueBinding(prefix[first + 13],
				new EqShelfPanel.LabeledGainRange("Hs Gain"));
		this.bindValue("highShelfGain", this.highShelfGain);

		// The overall gain spans ±18 dB in 0.5 dB steps and takes the last route field, first+14.
		final ScaledParameter gainRange = new EqShelfPanel.GainRange(-18f, 18f, 0.5f);
		gainRange.current = 0.5f;
		gainRange.unit = "Gain";
		this.gain = new FloatValueBinding(prefix[first + 14], gainRange);
		this.bindValue("gain", this.gain);
	}

	/**
	 * The curve hooks below are inert: zero gain and response, never processed, no calculator and
	 * no parametric bands.
	 */
	@Override
	public final float getDrawnGain(final CurveContext context, final Band band, final int gcp) {
		return 0f;
	}

	@Override
	public final int getBandCount() {
		return 4;
	}

	@Override
	public final boolean shouldProcess(final FilterResponse fresp, final float[] gain,
									   final Band band, final int gcp, final boolean active) {
		return false;
	}

	@Override
	public final void applyBand(final Band band, final int gcp, final Object point) {
	}

	@Override
	public final void applyAll(final Object point) {
	}

	@Override
	public final GainCalculator getGainCalc() {
		return null;
	}

	@Override
	public final ParametricBand[] getBands() {
		return new ParametricBand[0];
	}

	@Override
	public final float getResponse(final CurveContext context,
			final Band band, final int gcp) {

		return 0;
	}

	/**
	 * Frequency range whose linear conversions scale by ten: toLinear(400) gives 40 and
	 * fromLinear(40) gives 400, so the two are inverses. formatNumber prints the denormalized
	 * value with no decimals, and formatValue appends " Hz", for example "400 Hz".
	 */
	public static final class FreqRange extends FormattedLabel {

		public FreqRange(final float minLog, final float maxLog, final String unit) {
			super(minLog, maxLog, 100.0f, unit);
		}

		@Override
		public String formatNumber(final float number) {
			return SerialHelper.formatFixed(denormalize(number), 0, false);
		}

		@Override
		public float fromLinear(final float value) {
			return value * 10f;
		}

		@Override
		public float toLinear(final float value) {
			return value / 10f;
		}

		@Override
		public final String formatValue(final float number) {
			return formatNumber(number) + " Hz";
		}
	}

	/**
	 * Fixed ±5 dB range in finer 0.1 dB steps, with current 0.5 and the caller's label as unit.
	 * Values are denormalized and printed with one decimal followed by " dB".
	 */
	public static final class LabeledGainRange extends TextLabel {

		public LabeledGainRange(final String unit) {
			super(-5.0f, 5.0f, 0.1f, 0);
			this.current = 0.5f;
			this.unit = unit;
		}

		@Override
		public String formatNumber(final float number) {
			return SerialHelper.formatFixed(this.denormalize(number), 1, false);
		}

		@Override
		public final String formatValue(final float number) {
			return formatNumber(number) + " dB";
		}
	}

	/**
	 * Same decibel formatting as LabeledGainRange, but min, max and step come from the caller.
	 */
	public static final class GainRange extends TextLabel {

		public GainRange(final float minDb, final float maxDb, final float stepDb) {
			super(minDb, maxDb, stepDb, 0);
		}

		@Override
		public String formatNumber(final float number) {
			return SerialHelper.formatFixed(this.denormalize(number), 1, false);
		}

		@Override
		public final String formatValue(final float number) {
			return formatNumber(number) + " dB";
		}
	}
}
