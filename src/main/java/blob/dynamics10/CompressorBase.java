/*
 * Builds a compressor parameter set from four consecutive raw routes starting at startIndex:
 * threshold on -40 to 0 dB, ratio and attack as six-step sliders, and release as a six-entry
 * choice exposed as a float. ThresholdGainRange supplies the threshold's text, and getLevelList
 * returns threshold, ratio and attack but not release.
 */
package blob.dynamics10;

import blob.binding4.FloatIntBinding;
import blob.util2.ListUtils;
import blob.param.curve.TextLabel;
import blob.eq3.EqChannelModel;
import blob.binding4.PropertyFactory;
import blob.param4.Parameter2;
import blob.binding7.Slot;
import blob.format.SerialHelper;

import java.util.List;
import blob.binding4.PropertyFactory.FloatValueBinding;

public class CompressorBase extends DynamicsBase {

	@Override
	public final List<Slot<Float>> getLevelList() {
		return ListUtils.listOfThree(threshold, ratio, attack);
	}

	public CompressorBase(EqChannelModel eq, int startIndex) {
		super(eq, true, true, true);
		// rawRoutes must hold at least startIndex + 4 entries, because indices up to startIndex +
		// 3 are read.
		blob.bindings3.FieldFactory fv = eq.rawRoutes[startIndex];
		CompressorBase.ThresholdGainRange range = new CompressorBase.ThresholdGainRange(-40.0f, 0.0f, 0.5f);
		// The four-argument constructor takes no current value or unit, so both are set on the
		// fields afterwards.
		range.current = 1f;
		range.unit = "Thr";
		setThreshold(new FloatValueBinding(fv, range));
		fv = eq.rawRoutes[startIndex + 1];
		float[] values1 = {1.5f, 2.0f, 3.0f, 4.0f, 5.0f, 10.0f};
		setRatio(fv.createSlider(values1, "Ratio"));
		fv = eq.rawRoutes[startIndex + 2];
		float[] values2 = {0.1f, 0.3f, 1.0f, 3.0f, 10.0f, 30.0f};
		setAttack(fv.createSlider(values2, "Attack"));
		fv = eq.rawRoutes[startIndex + 3];
		String[] choices = {"0.1", "0.2", "0.4", "0.8", "1.6", "AUTO"};
		setRelease(new FloatIntBinding(fv.createChoice(choices, "Release", 0.0f)));
	}

	public static final class ThresholdGainRange extends TextLabel {

		@Override
		public final String formatValue(float value) {
			return formatNumber(value).concat(" dB");
		}

		@Override
		public final String formatNumber(float value) {
			return SerialHelper.formatFixed(denormalize(value), 1, false);
		}

		public ThresholdGainRange(float minValue, float maxValue, float stepSize) {
			super(minValue, maxValue, stepSize, 0);
		}
	}
}
