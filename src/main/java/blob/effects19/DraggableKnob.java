/*
 * Indicator with an empty title, positioned at 15 scaled units on both axes, that owns a tap-delay
 * blinker. Blinker state changes reach onValueChanged as a Boolean, and getRoot also stops the
 * blinker and unhooks it from its source slot.
 */
package blob.effects19;

import blob.blink.BlinkListener;
import blob.blink.TapDelayBlinker;
import blob.channelview.Indicator;
import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.f0.Dimens;

public final class DraggableKnob extends Indicator implements BlinkListener {
	public DraggableKnob(ActivityNavigator f) {
		super(f, "");
		final float s = 15.0F * Dimens.SCALE;
		setPosition(s, s);
		dragger.owner = this;
	}

	/**
	 * The second argument is null, so no sender goes with the blink state.
	 */
	@Override public final void setBlinking(boolean z) { onValueChanged(Boolean.valueOf(z), null); }

	@Override public final void getRoot() {
		super.getRoot();
		dragger.stop();
		final Slot<Float> s = dragger.source;
		if (s != null) s.removeListener(dragger);
	}

	public final TapDelayBlinker dragger = new TapDelayBlinker();
}
