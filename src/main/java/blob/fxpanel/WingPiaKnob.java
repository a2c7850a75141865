/*
 * A TextKnob drawn with the wing_pia_knob image, starting at angle 0 and sweeping the caller's
 * angle, centred, with label side -1.
 */
package blob.fxpanel;

import blob.dial.TextKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class WingPiaKnob extends TextKnob {
	public WingPiaKnob(ActivityNavigator context, float sweepAngle) {
		super(context, "wing_pia_knob");
		
		AbstractMixerScreen screen = (context.app.context);

		this.startAngle = 0.0f;
		this.sweepAngle = sweepAngle;
		
		this.setOffset(0.5f, 0.5f);

		labelSide = -1;
	}
}
