/*
 * Exposes a ten-band graphic equalizer plus an overall gain, each a -12 to 12 control bound to one
 * of the processor's shared routes: gain on route 0, bands on routes 1 to 10. It draws no curve
 * and processes nothing itself. Its only behaviour is listing these levels and resetting them to
 * 0f.
 */
package blob.eq5;

import blob.binding4.PropertyFactory.FloatValueBinding;
import blob.equalizer3.Band;
import blob.equalizer3.CurveContext;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.equalizer7.EqualizerModel;
import blob.bindings3.FieldFactory;
import blob.format.SerialHelper;
import blob.dynamics2.ParamKeys;
import blob.response.FilterResponse;
import blob.param.curve.TextLabel;
import blob.binding7.Slot;

import java.util.ArrayList;
import java.util.List;

public final class GraphicEqualizer extends EqualizerModel
{
	/**
	 * Ordered from 31Hz to 16kHz, matching routes 1 to 10.
	 */
	public final ArrayList bands = new ArrayList();
	public final FloatValueBinding gain;

	public GraphicEqualizer(EqualizerProcessor modeSelector)
	{
		{
			super.setEnabled(modeSelector.onParam);
			FieldFactory[] params = modeSelector.rawRoutes;
			// Registered under ParamKeys.GAIN, and also listed last by getLevels.
			gain = new FloatValueBinding(params[0], new GainScale("Gain"));
			bindTyped(ParamKeys.GAIN, gain);

			bands.add(new FloatValueBinding(params[1], new GainScale("31Hz")));
			bands.add(new FloatValueBinding(params[2], new GainScale("63Hz")));
			bands.add(new FloatValueBinding(params[3], new GainScale("125Hz")));
			bands.add(new FloatValueBinding(params[4], new GainScale("250Hz")));
			bands.add(new FloatValueBinding(params[5], new GainScale("500Hz")));
			bands.add(new FloatValueBinding(params[6], new GainScale("1kHz")));
			bands.add(new FloatValueBinding(params[7], new GainScale("2kHz")));
			bands.add(new FloatValueBinding(params[8], new GainScale("4kHz")));
			bands.add(new FloatValueBinding(params[9], new GainScale("8kHz")));
			bands.add(new FloatValueBinding(params[10], new GainScale("16kHz")));
		}
		// Runs only after all ten bands are in the list.
		super.pushLevels(bands);
	}

	/**
	 * Range -12 to 12 in 0.5 steps, with the band label kept in unit. A denormalized 3.5 formats
	 * as "3.5 dB".
	 */
	public static final class GainScale extends TextLabel
		{
		public GainScale(String label)
		{
			super(-12, 12, 1f/2, 0);
			super.step = 1f/2;
			super.unit = label;
		}
			@Override
		public String formatValue(float normalized)
		{
			return formatNumber(normalized).concat(" dB");
		}

		@Override
		public String formatNumber(float normalized)
		{
			float dB = denormalize(normalized);
			return SerialHelper.formatFixed(dB, 1, false);
		}
	}

	/**
	 * Builds a new list on each call: the ten bands first, then gain, 11 entries in all.
	 */
	@Override
	public List<Slot<Float>> getLevels()
		{
		ArrayList parameters = new ArrayList();
		parameters.addAll(bands);
		parameters.add(gain);
		return parameters;
	}

		/**
		 * Ignores source and sets all eleven levels to 0f, passing this object as the setter.
		 */
		@Override public void applyAll(Object source)
	{
		gain.set(0f,this);
		for (Object band : bands) ((Slot) band).set(0f,this);
	}
	/**
	 * Processing and drawing are no-ops: no bands, no gain calculator and a response of 0.
	 */
	@Override public boolean shouldProcess(FilterResponse response, float[] gainValues, Band band, int sampleRate, boolean goalTriggered)
	{
		return false;
	}
	@Override public void applyBand(Band band, int index, Object source) {}
	@Override public ParametricBand[] getBands() { return new ParametricBand[0]; }
	@Override public GainCalculator getGainCalc() { return null; }
	@Override public float getResponse(CurveContext context, Band band, int sampleRate) { return 0; }
	@Override public int getBandCount() { return 4; }
	@Override public float getDrawnGain(CurveContext context, Band band, int sampleRate) { return 0; }
}
