/*
 * A fader that shows a source's position as a fraction of its maximum, read from two integer
 * slots. setChannel binds the slots and labels, and updateValue recomputes the fraction whenever
 * either slot changes. A drag may start only on a ready channel, and the new position is written
 * back on release.
 */
package blob.player;

import blob.binding4.FormattedIntProperty;
import blob.screen.ActivityNavigator;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.slider.view.DualSlider;
import blob.textures.TextureManager;
import blob.transport2.TransportSource;

public final class VolumeFader extends DualSlider {
	public final ValueListener listener = new ValueListener();
	public TransportSource channel;
	public Slot<Integer> maxValue, currentValue;

	public VolumeFader (ActivityNavigator host) {
		super(host);
		dragHandler.threshold = 0.001f;
		valueLabelHolder.setFontSize(TextureManager.labelFontSize);
		valueLabel.setFontSize(TextureManager.labelFontSize);
		position.x = -1;
		dragHandler.sensitivity = 1.0f;
	}

	@Override
	public final void onFloat (float amount) {
		value = value + amount;
		applyDisplay(value);
	}

	public final void setChannel (TransportSource channel) {
		// Old slots are detached first so a previous channel cannot move the fader; the fader
		// shows only when both slots exist.
		if (maxValue != null) maxValue.removeListener(listener);
		if (currentValue != null) currentValue.removeListener(listener);
		this.channel = channel;
		Slot<Integer> max = channel.sendSignal();
		maxValue = max;
		Slot<Integer> pos = channel.positionSignal();
		currentValue = pos;
		if (max != null && pos != null) {
			ValueListener listener = this.listener;
			max.addListener(listener);
			currentValue.addListener(listener);
			FormattedIntProperty model = new FormattedIntProperty(pos);
			valueLabelHolder.setTextSource(model);
			model = new FormattedIntProperty(channel.levelSignal());
			model.negative = true;
			valueLabel.setTextSource(model);
			updateValue();
			visible = true;
		} else {
			visible = false;
		}
	}

	public final void updateValue () {
		// Skipped during a drag so slot updates do not fight the user. A maximum of 0 displays 0
		// and avoids dividing by zero; otherwise a current value of 30 over a maximum of 120 gives
		// 0.25.
		if (dragging2) {
			return;
		}
		float mx = Math.abs(maxValue.get());
		if (mx == 0.0f) {
			applyDisplay(0);
		} else {
			float n = currentValue.get();
			float f = n / mx;
			value = f;
			applyDisplay(value);
		}
	}

	@Override
	public final boolean onPress (float localX, float localY, int button) {
		if (channel.isReady()) {
			dragging2 = true;
			dragHandler.onPress(localX, localY, button);
			return true;
		}
		return false;
	}

	@Override
	public final void onDrag (float localX, float localY) {
		if (!dragging2) {
			return;
		}
		dragHandler.drag(localX, localY);
	}

	@Override
	public final void onRelease (float localX, float localY, int button) {
		if (!dragging2) {
			return;
		}
		dragHandler.end();
		float max = maxValue.get();
		float fraction = value;
		// The fraction is turned back into a position by truncation: 0.25 of 120 gives 30.
		// dragging2 is cleared only after setSelection, so any update that arrives before then is
		// skipped.
		int newValue = (int) (fraction * max);
		channel.setSelection(newValue);
		dragging2 = false;
	}

	public final class ValueListener implements Callback {
		/**
		 * One listener serves both slots; the incoming value goes unused because updateValue
		 * rereads both slots.
		 */
		@Override
		public final void onValueChanged (Object target, Object arg) {
			Integer value = (Integer) target;
			updateValue();
		}
	}
}
