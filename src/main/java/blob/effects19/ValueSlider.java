/*
 * Text slider that shows a Float slot's value and redraws on each change. bindSource registers it
 * as a listener and also hands the slot to dragState and, when tracking, to the blinker; getRoot
 * undoes both and clears source. formatValue writes two lines: the parameter's formatted linear
 * value and a bpm figure from the display unit.
 */
package blob.effects19;

import blob.blink.BlinkListener;
import blob.blink.BlinkRateEstimator;
import blob.blink.TapDelayBlinker;
import blob.channel.ParamFactory;
import blob.strip5.InputView;
import blob.format.SerialHelper;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;

public class ValueSlider extends InputView implements BlinkListener, Callback {
	public Slot<Float> source;
	public final boolean tracking;
	public final TapDelayBlinker dragger = new TapDelayBlinker();
	public final BlinkRateEstimator dragState = new BlinkRateEstimator();

	public ValueSlider(ActivityNavigator f, boolean z) {
		super(f, "", 0);
		tracking = z;
		dragger.owner = this;
	}

	@Override public final void onValueChanged(Object value, Object other) { setText(formatValue((Float)value)); }

	public final void bindSource(Slot<Float> slot) {
		this.source = slot;
		if (this.tracking) this.dragger.attach(slot);
		final var state = this.dragState;
		state.source = slot;
		state.curve = slot.getParameter();
		slot.addListener(this);
		setText(formatValue(slot.get()));
	}

	public String formatValue(float f) {
		final Parameter2 curve = dragState.curve;
		return curve.formatValue(curve.toLinear(f)) + '\n' + SerialHelper.formatFixed(ParamFactory.applyGain(curve.toDisplayUnit(f), 8), 0, false).concat(" bpm");
	}

	@Override public void getRoot() {
		if (tracking) {
			dragger.stop();
			final Slot<Float> s = dragger.source;
			if (s != null) s.removeListener(dragger);
		}
		Slot<Float> slot = this.source;
		// With no source bound, the slot step is skipped, so a second getRoot does nothing more
		// there.
		if (slot != null) {
			slot.removeListener(this);
			source = null;
		}
	}

	@Override public final boolean onPress(float x, float y, int pointerId) {
		final var state = this.dragState;
		// Each press records a sample in the rate estimator, and the press is always consumed.
		state.sample();
		return true;
	}
}
