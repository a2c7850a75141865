/*
 * Builds a Compressor, as a ParamListener, from ChannelSettings by binding enable, threshold,
 * release, gain, knee, ratio and attack to preference names. When linked, ratio and attack are
 * bound through DelegatingLabel wrappers and an int mode slot on the "dlm" curve is registered
 * with the tracker and listened to by the compressor. A first onValueChanged(0) then points both
 * wrappers at their default curves. setRatio and setAttack must run before that call, because
 * onValueChanged casts their parameters to DelegatingLabel.
 */
package blob.builders;

import blob.channel7.ChannelSettings;
import blob.param4.Parameter2;
import blob.param.curve.DelegatingLabel;
import blob.param.curve.ParamCurveSet;
import blob.dynamics2.Compressor;
import blob.dynamics2.FactoryChannel;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class ChannelStripBuilder extends FactoryChannel<Compressor, ChannelSettings> {

	/**
	 * When true, ratio and attack curves can be switched at run time by the mode slot.
	 */
	public final boolean linked;

	public ChannelStripBuilder(ChannelSettings forwardObserver, boolean layoutStyle) {
		super(forwardObserver);

		linked = layoutStyle;
	}

	public final Compressor build() {
		ParamListener result = new ParamListener(curves);
		ChannelSettings model = factory;
		result.setEnabled(this.bindBoolean(model.params.suffixText(), false));
		result.setThreshold(this.bindFloat(model.params.trailingText(), curves.depthCurve));
		result.setRelease(this.bindFloat(model.params.subtitle(), curves.panCurve));
		result.setGain(this.bindFloat(model.params.queryText(), curves.releaseCurve));
		result.applyKneeOffset(1.0F, this.bindBoolean(model.params.pathText(), false));

		Parameter2 ratioCurve = curves.levelCurve;
		Parameter2 attackCurve = curves.gainCurve;
		if (linked) {
			// The wrappers start out around the default curves and are retargeted by
			// ParamListener.
			DelegatingLabel ratioLabel = new DelegatingLabel(ratioCurve);
			DelegatingLabel attackLabel = new DelegatingLabel(attackCurve);

			final String dlmPrefName = model.params.summaryText();
			Slot<Integer> mode = prefs.scopedIntPref(dlmPrefName, 0, curves.getCurve("dlm"));
			tracker.put(mode);
			result.setModeSlot(mode);
			mode.addListener(result);

			attackCurve = attackLabel;
			ratioCurve = ratioLabel;
		}

		result.setRatio(this.bindFloat(model.params.quoteText(), ratioCurve));
		result.setAttack(this.bindFloat(model.params.tooltip(), attackCurve));

		if (linked) {
			// Passes 0 whatever the mode slot holds, so the build always ends on the default
			// curves.
			result.onValueChanged(Integer.valueOf(0), this);
		}

		return result;
	}

	/**
	 * Compressor that keeps the curve set so it can look up the linked curves whenever the mode
	 * slot changes.
	 */
	public static final class ParamListener extends Compressor implements Callback<Integer> {
		public final ParamCurveSet curveSet;

		public ParamListener(ParamCurveSet curves) {
			curveSet = curves;
		}

		// Mode 1 switches ratio and attack over to their linked curves
		@Override
		public final void onValueChanged(Integer value, Object b) {
			((DelegatingLabel)ratio.getParameter()).setDelegate(value == 1 ? curveSet.getCurve("lRa") : curveSet.levelCurve);
			((DelegatingLabel)attack.getParameter()).setDelegate(value == 1 ? curveSet.getCurve("lAt") : curveSet.gainCurve);
			// Notifies attack and then ratio with the caller's source, so listeners re-read both
			// after the curves are swapped; value is unboxed for the == 1 test, so null throws
			// NullPointerException.
			attack.notifyChanged(b);
			ratio.notifyChanged(b);
		}
	}
}
