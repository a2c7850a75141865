/*
 * Presents a four-band equalizer as named bindings over the source's route fields and computes no
 * curve. The constructor walks the route field array from offset, wraps each entry in a range or
 * choice list, and registers it under a key. Every curve-related override returns 0, false, null
 * or an empty array, and the apply methods do nothing, so the equalizer machinery neither draws
 * nor processes anything for this model. The two nested ranges format normalized values as
 * decibels with one decimal.
 */
package blob.eq5;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.dynamics2.ParamKeys;
import blob.eq3.EqSource;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.response.FilterResponse;
import blob.format.SerialHelper;
import blob.param.ParamTable;
import blob.param.curve.TextLabel;
import blob.param4.ScaledParameter;

public final class EqBandsPanel extends EqualizerModel {

	public final FloatValueBinding			gain;
	public final FloatIntBinding			lowFreq;
	public final FloatValueBinding			lowGain;
	public final FloatIntBinding			midFreq;
	public final FloatValueBinding			midGain;
	public final FieldFactory.CaseInsensitiveChoice	midQ;
	public final FloatIntBinding			highFreq;
	public final FloatValueBinding			highGain;

	public EqBandsPanel(final EqSource source, final boolean hasMix,
					   final ParamTable params, final int offset) {

		final FieldFactory[] prefix = source.getRouteParams();

		this.setEnabled(source.getEnabledParam());

		// Route fields are used in order from offset. With hasMix the mix binding takes
		// prefix[offset], and every later control shifts by one: with offset 2, gain uses
		// prefix[3] and highGain prefix[10]. Without a mix, the mix key is bound to the source's
		// frequency parameter and no field is used, so the array needs first+8 entries.
		int first = offset;
		if(hasMix) {
			this.bindTyped(ParamKeys.MIX,
				new FloatValueBinding(prefix[first], params.mix));
			++first;
		}
		else
			this.bindTyped(ParamKeys.MIX, source.getFreqParam());

		// The overall gain spans -20 to +20 dB in 0.5 dB steps, wider than the ±5 dB band gains.
		// Its current is set to 0.5, the middle of the normalized range.
		final ScaledParameter gainRange = new EqBandsPanel.BoostRange(-20, 20, 0.5f);
		gainRange.current = 0.5f;
		gainRange.unit = "Gain";
		this.gain = new FloatValueBinding(prefix[first], gainRange);
		this.bindValue("gain", this.gain);

		// Low and mid frequency lists put "OFF" at index 0, but the high list puts it last at
		// index 3. Code that reads the choice index must treat the high band differently.
		this.lowFreq = prefix[first + 1].createChoiceField(
			new String[] { "OFF", "35", "60", "110", "220" }, "Freq", 0f);
		this.bindValue("lowFreq", this.lowFreq);

		this.lowGain = new FloatValueBinding(prefix[first + 2],
			new EqBandsPanel.GainRange());
		this.bindValue("lowGain", this.lowGain);

		this.midFreq = prefix[first + 3].createChoiceField(
			new String[] { "OFF", "350", "700", "1k6", "3k2", "4k8", "7k2" }, "Freq", 0f);
		this.bindValue("midFreq", this.midFreq);

		this.midGain = new FloatValueBinding(prefix[first + 4],
			new EqBandsPanel.GainRange());
		this.bindValue("midGain", this.midGain);

		// midQ is built with createChoice, so it is a CaseInsensitiveChoice rather than the
		// FloatIntBinding the frequency choices use.
		this.midQ = prefix[first + 5].createChoice(new String[] { "LOW", "HIGH" }, "Q", 0f);
		this.bindValue("midQ", this.midQ);

		this.highFreq = prefix[first + 6].createChoiceField(
			new String[] { "10k", "12k", "16k", "OFF" }, "Freq", 0f);
		this.bindValue("highFreq", this.highFreq);

		this.highGain = new FloatValueBinding(prefix[first + 7],
			new EqBandsPanel.GainRange());
		this.bindValue("highGain", this.highGain);
	}

	/**
	 * All curve hooks below are inert: zero gain and response, never processed, no calculator and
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
	 * Fixed ±5 dB range in 0.5 dB steps with current 0.5. formatNumber denormalizes the value and
	 * prints one decimal, and formatValue appends " dB", for example "2.5 dB".
	 */
	public static final class GainRange extends TextLabel {

		public GainRange() {
			super(-5f, 5f, 0.5f, 0);
			this.current = .5f;
			this.unit = "Gain";
		}

		@Override
		public String formatNumber(final float number) {
			return SerialHelper.formatFixed(denormalize(number), 1, false);
		}

		@Override
		public final String formatValue(final float number) {
			return formatNumber(number) + " dB";
		}
	}

	/**
	 * Same formatting as GainRange, but the range comes from the caller; the constructor uses it
	 * for the ±20 dB overall gain.
	 */
	public static final class BoostRange extends TextLabel {

		public BoostRange(final float minDb, final float maxDb, final float stepDb) {
			super(minDb, maxDb, stepDb, 0);
		}

		@Override
		public final String formatValue(final float number) {
			return formatNumber(number) + " dB";
		}

		@Override
		public String formatNumber(final float number) {
			return SerialHelper.formatFixed(denormalize(number), 1, false);
		}
	}
}
