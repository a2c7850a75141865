package blob.compressor2;

import blob.binding7.Slot;
import blob.convert.ConverterRegistry;
import blob.dynamics2.ParamKeys;
import blob.equalizer3.Equalizer;
import blob.equalizer3.GainCalculator;
import blob.equalizer3.ParametricBand;
import blob.param.curve.ParamCurveSet;
import blob.param4.Parameter2;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;
import blob.prefixes.IniDocument;
import blob.util2.ArrayUtils;

/**
 * The parametric EQ of a CompressorModel strip. Its fixed bands are bound by createPan; further
 * bands live in document, one section per band: the band panel's Add button makes them through
 * createBand, and the document removes a band whose section is gone and then calls rebuild.
 */
public final class BandParamsBuilder extends Equalizer {

	public final ParamCurveSet curves;

	public IniDocument document;

	public BandParamsBuilder(GainCalculator gainCalc, ParamCurveSet curves) {
		super(gainCalc);
		this.curves = curves;
	}

	/**
	 * Appends a band whose gain, frequency, Q and on values are stored in the document section
	 * named prefix, gain first, as the document matches a removed section to its band by its first
	 * slot. Values start at the curves' defaults, and the band starts on.
	 */
	public IniDocument.Section createBand(String prefix) {
		IniDocument.Section section = new IniDocument.Section();
		section.name = prefix;
		ParametricBand band = new ParametricBand(bands.length, handler);
		Slot<Float> gain = floatValue(ParamKeys.GAIN.name, curves.inputCurve);
		Slot<Float> freq = floatValue(ParamKeys.FREQ.name, curves.outputCurve);
		Slot<Float> q = floatValue(ParamKeys.Q.name, curves.mixCurve);
		Slot<Boolean> on = new ValueHolder<Boolean>(document, ParamKeys.ON.name, true, ConverterRegistry.booleanConverter);
		band.setGain(gain);
		band.setFreq(freq);
		band.setQ(q);
		band.setEnabled(on);
		section.params.add(gain);
		section.params.add(freq);
		section.params.add(q);
		section.params.add(on);
		setBands(ArrayUtils.concat(bands, band));
		rebuild();
		return section;
	}

	/**
	 * setBands adds a new band list and band selector each time; this drops the earlier pair.
	 */
	public void rebuild() {
		removeChild("bands", false);
		removeChild("selBand", false);
	}

	public final Slot<Float> floatValue(String key, Parameter2 curve) {
		return new NumericValue<Float>(document, key, curve.denormalize(curve.getDefaultValue()), ConverterRegistry.floatConverter, curve);
	}
}
