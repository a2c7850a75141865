package blob.preamp;

import blob.channelinfo.ChannelInfo;
import blob.choices.Choices;
import blob.d5.Option;
import blob.d5.SteppedSlider;
import blob.dispatch2.Registry;
import blob.equalizer3.Band;
import blob.equalizer3.Equalizer;
import blob.equalizer3.ParametricBand;
import blob.mixerstrip.PreampStrip;
import blob.netheader.MultiFactory;
import blob.param.curve.HasLabel;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.PrefFactory;
import blob.binding7.Slot;

/**
 * Parametric EQ of a preamp strip (feature 9): key 1 is the EQ's enable, then four keys per band
 * from key 2 on. A cut band takes frequency, enable and slope; a parametric band frequency, gain
 * and Q. The session's gain calculator draws every band as a PEQ, so the cut bands name their own
 * filter type.
 */
public final class SoloFilter extends Equalizer {

	public SoloFilter(PreampStrip strip) {
		super(strip);
	}

	public void setFilters(ParametricBand[] bands) {
		setBands(bands);
	}

	@Override
	public int getFilterType(int i, Band b) {
		if (b instanceof LowcutBand) return 3;
		if (b instanceof HighcutBand) return 2;
		return super.getFilterType(i, b);
	}

	/** Key of the band's k-th value. */
	static String key(PreampStrip strip, int band, int k) {
		ChannelInfo info = strip.processor;
		return MultiFactory.sumIndexed(info, 9, info.base, 2 + band * 4 + k);
	}

	/** Frequency, enable and slope of a cut band; slope steps 0 to 3 are 6 to 24 dB. */
	static void bindCut(ParametricBand band, PreampStrip strip, HasLabel slopes) {
		PrefFactory prefs = strip.session.dataSource;
		ParamCurveSet curves = strip.session.routing;
		Registry registry = strip.engine;
		int i = band.getIndex();
		Slot<Float> freq = prefs.defaultFloatPref(key(strip, i, 0), curves.outputCurve);
		registry.put(freq);
		band.setFreq(freq);
		Slot<Boolean> enable = prefs.boolSlot(key(strip, i, 1), false);
		registry.put(enable);
		band.setEnabled(enable);
		Slot<Integer> slope = prefs.intSlot(key(strip, i, 2), 1, slopes);
		registry.put(slope);
		band.setType(slope);
	}

	static Parameter2 slopes(int firstCode) {
		Option[] options = {Choices.option(firstCode, 0), Choices.option(firstCode + 1, 1),
				Choices.option(firstCode + 2, 2), Choices.option(firstCode + 3, 3)};
		return new SteppedSlider("Slope", options);
	}

	public static final class LowcutBand extends ParametricBand implements HasLabel {
		public LowcutBand(int i, SoloFilter filter, PreampStrip strip) {
			super(i, filter);
			bindCut(this, strip, this);
		}

		@Override
		public Parameter2 getLabel() {
			return slopes(7);
		}

		@Override
		public String getName() {
			return "Lowcut";
		}

		@Override
		public String getShortName() {
			return "LC";
		}
	}

	public static final class HighcutBand extends ParametricBand implements HasLabel {
		public HighcutBand(int i, SoloFilter filter, PreampStrip strip) {
			super(i, filter);
			bindCut(this, strip, this);
		}

		@Override
		public Parameter2 getLabel() {
			return slopes(11);
		}

		@Override
		public String getName() {
			return "Highcut";
		}

		@Override
		public String getShortName() {
			return "HC";
		}
	}

	public static final class ParamBand extends ParametricBand {
		public ParamBand(int i, SoloFilter filter, PreampStrip strip) {
			super(i, filter);
			PrefFactory prefs = strip.session.dataSource;
			ParamCurveSet curves = strip.session.routing;
			Registry registry = strip.engine;
			Slot<Float> freq = prefs.defaultFloatPref(key(strip, i, 0), curves.outputCurve);
			registry.put(freq);
			setFreq(freq);
			Slot<Float> gain = prefs.defaultFloatPref(key(strip, i, 1), curves.offsetCurve);
			registry.put(gain);
			setGain(gain);
			Slot<Float> q = prefs.defaultFloatPref(key(strip, i, 2), curves.mixCurve);
			registry.put(q);
			setQ(q);
		}
	}
}
