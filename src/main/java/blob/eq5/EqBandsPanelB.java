/*
 * Presents a four-band parametric equalizer (low, low-mid, high-mid, high) as named bindings over
 * the source's route fields. The constructor resolves the mix, then binds fourteen consecutive
 * route fields from the current position: frequency, gain and Q or type switches per band. Each
 * frequency uses a segmented range of five contiguous segments with 20 steps each. Every
 * curve-related override is inert, returning 0, false, null or an empty array, so only the
 * bindings matter to callers.
 */
package blob.eq5;

import static blob.param.curve.SegmentedCurve.Segment.ofRange;

import blob.binding4.IntEqualityBinding;
import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.eq3.EqSource;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.response.FilterResponse;
import blob.param.ChoiceParam;
import blob.param.DelayParam;
import blob.param.curve.SegmentedCurve;
import blob.param.curve.SegmentedCurve.Segment;
import blob.binding7.Slot;

public final class EqBandsPanelB extends EqualizerModel {

	/**
	 * Declared as a Slot rather than a binding because it may be the source's own frequency
	 * parameter instead of a route-field binding.
	 */
	public final Slot<Float>					  mix;

	public final IntEqualityBinding 			lowQHigh;
	public final FloatValueBinding 			lowFreq;
	public final FloatValueBinding 			lowGain;
	public final IntEqualityBinding 			lowTypeShelf;

	public final FloatValueBinding 			lmFreq;
	public final FloatValueBinding 			lmGain;
	public final FloatValueBinding 			lmQ;

	public final IntEqualityBinding			highQHigh;
	public final FloatValueBinding 			highFreq;
	public final FloatValueBinding 			highGain;
	public final IntEqualityBinding 			highTypeShelf;

	public final FloatValueBinding 			hmFreq;
	public final FloatValueBinding 			hmGain;
	public final FloatValueBinding 			hmQ;

	public EqBandsPanelB(final EqSource source, final int offset) {
		this.setEnabled(source.getEnabledParam());

		final FieldFactory[] prefix = source.getRouteParams();


		int first = offset;

		// When the source has no frequency parameter, mix is bound to prefix[offset] and first
		// advances, so every later index shifts by one. Otherwise the source's slot is reused and
		// no route field is consumed. Either way the array needs first+14 entries.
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

		// Adjacent segments share their end points (33–73, 73–120, up to 440). The low band's
		// 120–440 span overlaps the low-mid band, which starts at 120.
		this.lowFreq = new FloatValueBinding(prefix[first],
			new LowBandRange("Low", new SegmentedCurve.Segment[] {
				ofRange(33f, 73f, 20),
				ofRange(73f, 120f, 20),
				ofRange(120, 200f, 20),
				ofRange(200, 300f, 20),
				ofRange(300, 440f, 20),
			}));
		this.bindValue("lowFreq", this.lowFreq);

		this.lowGain = new FloatValueBinding(prefix[first + 1],
				new EqShelfPanel.LabeledGainRange("Low gain"));
		this.bindValue("lowGain", this.lowGain);

		// The Q switch and the band-type switch each wrap a two-entry case-insensitive choice
		// ("LOW"/"HIGH", "BELL"/"SHELV") at consecutive route fields, always with the arguments 1
		// and 0.
		this.lowQHigh = new IntEqualityBinding(
				new FieldFactory.CaseInsensitiveChoice(prefix[first + 2],
						new String [] { "LOW", "HIGH"}, null),
				 1, 0);
		this.bindValue("lowQHigh", this.lowQHigh);

		this.lowTypeShelf = new IntEqualityBinding(
				new FieldFactory.CaseInsensitiveChoice(prefix[first + 3],
						new String [] { "BELL", "SHELV"}, null),
				1, 0);
		this.bindValue("lowTypeShelf", this.lowTypeShelf);


		this.lmFreq = new FloatValueBinding(prefix[first + 4],
				new LowMidBandRange("Low mid",
						new SegmentedCurve.Segment[] {
							ofRange(120f, 330f, 20),
							ofRange(330f, 570f, 20),
							ofRange(570, 940f, 20),
							ofRange(940, 1400f, 20),
							ofRange(1400, 2000f, 20),
						}));
		this.bindValue("lmFreq", this.lmFreq);


		this.lmGain = new FloatValueBinding(prefix[first + 5],
				new EqShelfPanel.LabeledGainRange("Lm gain"));
		this.bindValue("lmGain", this.lmGain);

		// Both mid-band Q controls reuse DelayParam as their range, as the Q controls in
		// EqShelfPanel do.
		this.lmQ = new FloatValueBinding(prefix[first + 6],
				new DelayParam("Lm q"));
		this.bindValue("lmQ", this.lmQ);

		// Route order differs from field declaration order: low occupies first+0..3, low-mid
		// first+4..6, high-mid first+7..9 and high first+10..13. Reordering these assignments
		// changes which route field each key addresses.
		this.hmFreq = new FloatValueBinding(prefix[first + 7],
				new HighMidBandRange("High mid",
						new SegmentedCurve.Segment[] {
							ofRange(800f, 1_400f, 20),
							ofRange(1_400f, 2_400f, 20),
							ofRange(2400, 3_700f, 20),
							ofRange(3_700, 6_000f, 20),
							ofRange(6_000, 9_000f, 20),
						}));

		this.bindValue("hmFreq", this.hmFreq);

		this.hmGain = new FloatValueBinding(prefix[first + 8],
				new EqShelfPanel.LabeledGainRange("Hm gain"));
		this.bindValue("hmGain", this.hmGain);

		this.hmQ = new FloatValueBinding(prefix[first + 9],
				new DelayParam("Hm q"));
		this.bindValue("hmQ", this.hmQ);

		this.highFreq = new FloatValueBinding(prefix[first + 10],
				new HighBandRange("High",
				new SegmentedCurve.Segment[] {
					ofRange(1_500f, 3_200f, 20),
					ofRange(3_200f, 5_300f, 20),
					ofRange(5_300, 8_000f, 20),
					ofRange(8_000, 13_000f, 20),
					ofRange(13_000, 18_000f, 20),
				}));
		this.bindValue("highFreq", this.highFreq);

		this.highGain = new FloatValueBinding(prefix[first + 11],
				new EqShelfPanel.LabeledGainRange("High gain"));
		this.bindValue("highGain", this.highGain);

		this.highQHigh = new IntEqualityBinding(new FieldFactory.CaseInsensitiveChoice(
				prefix[first + 12], new String [] { "LOW", "HIGH"} , null),
				 1, 0);
		this.bindValue("highQHigh", this.highQHigh);

		this.highTypeShelf = new IntEqualityBinding(
				new FieldFactory.CaseInsensitiveChoice(prefix[first + 13],
						new String [] { "BELL", "SHELV" }, null),
						 1, 0);
		this.bindValue("highTypeShelf", this.highTypeShelf);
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
	 * The four range classes only pass their name and segments to ChoiceParam. They differ from it
	 * and from each other only in their declared type.
	 */
	public static final class HighBandRange extends ChoiceParam {
		public HighBandRange(final String name, final Segment[] segments) {
			super(name, segments);
		}
	}

	public static final class HighMidBandRange extends ChoiceParam {

		public HighMidBandRange(final String name, final Segment[] segments) {
			super(name, segments);
		}
	}

	public static final class LowMidBandRange extends ChoiceParam {

		public LowMidBandRange(final String name, final Segment[] segments) {
			super(name, segments);
		}
	}

	public static final class LowBandRange extends ChoiceParam {

		public LowBandRange(final String name, final Segment[] segments) {
			super(name, segments);
		}
	}
}
