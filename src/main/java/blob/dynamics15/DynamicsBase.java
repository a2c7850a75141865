/*
 * Receives parameter values as strings tagged with an index and writes each one into the matching
 * compressor slot after converting it. Flags come from a single character, numbers are normalized
 * through curves held in the mixer's routing object, and the ratio is turned into a table
 * position. The three typed keys declared here are the ones the builder binds its envelope,
 * detection and post-EQ preferences to, so getTyped reads back those bindings. Indices outside 1
 * to 15 are ignored.
 */
package blob.dynamics15;

import blob.effects16.EffectTypeAdapter;
import blob.binding7.Slot;
import blob.param.curve.RatioCurve;
import blob.model.TypedKey;
import blob.mixsession.MixerBase;
import blob.config.Listener;
import blob.dynamics2.Compressor;
import blob.dynamics2.ParamKeys;

/**
 * Applies incoming parameter values, identified by index, to the compressor's slots.
 */
public class DynamicsBase extends Compressor implements Listener {
	public static final TypedKey<Boolean> ENVELOPE = TypedKey.booleanKey("envelope");
	public static final TypedKey<Boolean> DETECTION = TypedKey.booleanKey("detection");
	public static final TypedKey<Boolean> POST_EQ = TypedKey.booleanKey("postEq");
	public final MixerBase<?> config;

	public DynamicsBase(MixerBase<?> config) {
		this.config = config;
	}

	@Override
	public void onIndexedValue(int param, String str) {
		var curves = config.routing;
		switch (param) {
			case 1 -> EffectTypeAdapter.putByKey(str, enabled, null);
			// Mode is 0 when the value starts with 'C' and 1 for any other first character; an
			// empty string throws.
			case 2 -> mode.set(str.charAt(0) == 'C' ? 0 : 1, null);
			case 3 -> getTyped(DETECTION).set(str.charAt(0) == 'R', null);
			// Reads the second character, so "ON" yields true and "OFF" yields false.
			case 4 -> getTyped(ENVELOPE).set(str.charAt(1) == 'O', null);
			case 5 -> threshold.set(curves.depthCurve.normalize(Float.parseFloat(str)), null);
			case 6 -> {
				var ratioCurve = (RatioCurve) curves.levelCurve;
				float parsedRatio = Float.parseFloat(str);

				// The ratio slot stores the index of the exactly matching entry in ratioValues,
				// not the ratio itself; e.g. with values {1, 1.5, 2} the string "2" stores 2.0,
				// and a value with no match stores index 0.
				int ratio = 0;
				for (int i = 0; i < ratioCurve.ratioValues.length; i++) {
					if (parsedRatio == ratioCurve.ratioValues[i]) {
						ratio = i;
						break;
					}
				}
				this.ratio.set((float) ratio, null);
			}
			case 7 -> knee.set(curves.cutoffCurve.normalize(Integer.parseInt(str)), null);
			case 8 -> gain.set(curves.releaseCurve.normalize(Float.parseFloat(str)), null);
			case 9 -> attack.set(curves.gainCurve.normalize(Float.parseFloat(str)), null);
			case 10 -> hold.set(curves.sustainCurve.normalize(Float.parseFloat(str)), null);
			case 11 -> release.set(curves.panCurve.normalize(Float.parseFloat(str)), null);
			case 12 -> getTyped(POST_EQ).set(str.charAt(1) == 'O', null);
			case 13 -> {
				// The meaning of indices 13 and 14 depends on whether the side chain filter has a
				// source. With a source, 13 selects it ("self" maps to 0) and 14 sets mix; without
				// one, 13 sets mix and 14 sets auto time.
				if (filter.getSource() != null) {
					if ("self".equalsIgnoreCase(str))
						filter.getSource().set(0, null);
					else
						filter.getSource().set(Integer.parseInt(str), null);
				} else
					mix.set(curves.resonanceCurve.normalize(Integer.parseInt(str)), null);
			}
			case 14 -> {
				if (filter.getSource() != null)
					mix.set(curves.resonanceCurve.normalize(Integer.parseInt(str)), null);
				else {
					Slot<Boolean> autoTime = getTyped(ParamKeys.CompressorKeys.AUTO_TIME);
					// Auto time is bound by AutoDynamicsBuilder; when it has no binding, the value
					// is dropped.
					if (autoTime != null)
						EffectTypeAdapter.putByKey(str, autoTime, null);
				}
			}
			case 15 -> {
				Slot<Boolean> autoTime = getTyped(ParamKeys.CompressorKeys.AUTO_TIME);
				if (autoTime != null)
					EffectTypeAdapter.putByKey(str, autoTime, null);
			}
		}
	}
}
