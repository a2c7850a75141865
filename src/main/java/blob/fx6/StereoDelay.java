/*
 * Stereo tap delay whose reset binds rack slots 0 to 9 to cut filters, feedback filter frequency
 * and slope, scatter and link-tap toggles, left and right tap times, feedback and width. Typing
 * the module as RackBase through TapDelayBase lets reset read params2 without a cast. The nested
 * classes are the scales behind those bindings; both taps share TapTime, differing only in its
 * label.
 */
package blob.fx6;

import blob.binding.EffectModule;
import blob.levels.CurveParam;
import blob.levels.FrequencyParam;
import blob.param.curve.SteppedCurve;
import blob.levels.LogTimeParam;
import blob.param2.EffectFactory;
import blob.rack.RackBase;

public final class StereoDelay extends TapDelayBase<RackBase<?>> {

	public StereoDelay(EffectModule rack2) {
		super(rack2);
	}

	@Override
	public final void reset() {

		// The tap times sit on slots 5 and 7, with the link-tap toggle between them on slot 6.
		EffectFactory[] f = this.module.params2;
		// Lowcut spans 20 to 8000, highcut 400 to 20000 and feedback frequency 1000 to 20000.
		bindValue("lc", new blob.binding4.PropertyFactory.FloatValueBinding(f[0], new DelayLowCut(20, 8000)));
		bindValue("hi", new blob.binding4.PropertyFactory.FloatValueBinding(f[1], new DelayHighCut(400, 20000)));
		bindValue("fbF", new blob.binding4.PropertyFactory.FloatValueBinding(f[2], new FeedbackFreq(1000, 20000)));
		// FB Slope runs 1 to 10 in whole steps, with no unit and 0 decimals.
		bindValue("fbS", new blob.binding4.PropertyFactory.FloatValueBinding(f[3], new FeedbackSlope(1, 10, 1, "", 0, "FB Slope", 0.5F)));
		bindValue("sc", f[4].createToggle(1, "Scatter"));
		bindValue("lt", f[6].createToggle(1, "Link Tap"));
		bindValue("tl", new blob.binding4.PropertyFactory.FloatValueBinding(f[5], new TapTime("L")));
		bindValue("tr", new blob.binding4.PropertyFactory.FloatValueBinding(f[7], new TapTime("R")));
		bindValue("fbk", f[8].createLevelParam("Feedback"));
		bindValue("w", f[9].createLevelParam("Width"));
	}

	public static final class TapTime extends CurveParam {

		public final String label;

		public TapTime(String label) {
			// Range 5 to 1360 ms; the curve bounds come from LogTimeParam.logIndex of the same two
			// endpoints.
			super(5.0, 1360.0, LogTimeParam.logIndex(5.0), LogTimeParam.logIndex(1360.0), 0.00073800737F);
			this.label = label;
		}

		@Override
		public final String formatValue(float valN) {
			return this.formatNumber(valN) + " ms";
		}

		@Override
		public final int getCurveType() {
			return 3;
		}

		@Override
		public final String getUnit() {
			// Yields Time L or Time R from the label given in reset.
			return "Time " + this.label;
		}

		@Override
		public final String formatNumber(float valN) {
			// Rounds to whole milliseconds: a denormalized 250.4 prints as 250, and formatValue
			// makes that 250 ms.
			return blob.format.SerialHelper.formatFixed(this.denormalize(valN), 0, false);
		}
	}

	public static final class FeedbackFreq extends FrequencyParam {

		@Override
		public final String getUnit() {
			return "FB Freq";
		}

		public FeedbackFreq(float i, float j) {
			super(i, j);
		}
	}

	public static final class FeedbackSlope extends SteppedCurve {

		@Override
		public final String formatValue(float valN) {
			// Shows only the number, so with its empty unit a slope of 4 reads just 4.
			return this.formatNumber(valN);
		}

		@Override
		public final String formatNumber(float valN) {
			return blob.format.SerialHelper.formatFixed(this.denormalize(valN), 0, false);
		}

		public FeedbackSlope(float min, float max, float step, String unit, int decimals, String name, float defaultValue) {
			super(min, max, step, unit, decimals, name, defaultValue);
		}

	}

	public static final class DelayLowCut extends FrequencyParam {

		@Override
		public final String getUnit() {
			return "Lowcut";
		}

		public DelayLowCut(float i, float j) {
			super(i, j);
		}
	}

	public static final class DelayHighCut extends FrequencyParam {

		@Override
		public final String getUnit() {
			return "Highcut";
		}


		public DelayHighCut(float i, float j) {
			super(i, j);
		}
	}


}
