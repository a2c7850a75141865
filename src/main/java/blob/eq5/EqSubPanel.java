/*
 * Presents a sub and fixed-band gain equalizer with an air band as named bindings over the
 * source's route fields and computes no curve. The constructor walks the route array from offset,
 * adding a mix field first when live and an automatic-air toggle last when eea. Between them come
 * five gain controls, an air gain and an air frequency choice. Every curve-related override
 * returns 0, false, null or an empty array. SubGainRange formats the gain controls as decibels.
 */
package blob.eq5;

import blob.binding4.FloatIntBinding;
import blob.binding4.PropertyFactory;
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
import blob.param.curve.TextLabel;
import blob.binding7.Slot;

public final class EqSubPanel extends EqualizerModel {

	/**
	 * mix and airAuto are not final because they are assigned only when live or eea is true;
	 * otherwise they stay null.
	 */
	public PropertyFactory.FloatValueBinding			mix;
	public final PropertyFactory.FloatValueBinding 			sub;
	public final PropertyFactory.FloatValueBinding 			gain40;
	public final PropertyFactory.FloatValueBinding 			gain160;
	public final PropertyFactory.FloatValueBinding 			gain650;
	public final PropertyFactory.FloatValueBinding 			gain2k5;
	public final PropertyFactory.FloatValueBinding 			airGain;
	public final FloatIntBinding 					airMode;

	public Slot<Boolean> 			airAuto;

	public EqSubPanel(final EqSource source, final boolean live,
			final boolean eea, final int offset) {
		this.setEnabled(source.getEnabledParam());

		final FieldFactory[] prefix = source.getRouteParams();

		// first is advanced after each use. With offset 0 and both flags set, mix uses prefix[0],
		// sub uses 1, then the gains use 2–5, airGain 6, airMode 7 and airAuto 8, so the array
		// needs offset+9 entries.
		int first = offset;

		if(live) {
			this.mix = prefix[first].createRangedParam("Mix", 0f, 125f, 1f, false,
					" %", 0, 0.8f, 0);
			this.bindValue("mix", this.mix);
			++first;
		}

		this.sub = new FloatValueBinding(prefix[first++],
				new SubGainRange("Sub"));
		this.bindValue("sub", this.sub);

		this.gain40 = new FloatValueBinding(prefix[first++],
				new SubGainRange("40 Hz"));
		this.bindValue("gain40", this.gain40);

		this.gain160 = new FloatValueBinding(prefix[first++],
				new SubGainRange("160 Hz"));
		this.bindValue("gain160", this.gain160);

		this.gain650 = new FloatValueBinding(prefix[first++],
				new SubGainRange("650 Hz"));
		this.bindValue("gain650", this.gain650);

		this.gain2k5 = new FloatValueBinding(prefix[first++],
				new SubGainRange("2.5 kHz"));
		this.bindValue("gain2k5", this.gain2k5);

		this.airGain = new FloatValueBinding(
				prefix[first++], new DelayParam("Air Gain"));
		this.bindValue("airGain", this.airGain);

		// "OFF" is index 0 of the air frequency list, followed by five frequencies at indices 1–5.
		this.airMode = prefix[first++].createChoiceField(
				new String[] { "OFF", "2k5", "5k", "10k", "20k", "40k" }, "Air Freq", 0f);
		this.bindValue("airMode", this.airMode);

		if (eea) {
			this.airAuto = prefix[first++].createToggle(1, "Air auto");
			this.bindValue("airAuto", this.airAuto);
		}
	}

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
	 * Fixed ±5 dB range in 0.5 dB steps, with current 0.5 and the caller's band label as unit.
	 * Values print with one decimal plus " dB".
	 */
	public static final class SubGainRange extends TextLabel {

		public SubGainRange(final String unit) {
			super(-5f, 5f, 0.5f, 0);
			this.current = .5f;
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
}
