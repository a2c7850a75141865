/*
 * Sets up a labeled knob through four constructor presets. Each preset fixes the start angle,
 * sweep, glow color, offset, scale and label side, and some also set an initial value; the class
 * adds no behaviour of its own.
 */
package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public class Knob2 extends LabeledKnob
{
	public Knob2(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		startAngle = 120f;
		sweepAngle = 295f;
		glowColor = -1.7014117E38F;
		setOffset(0.5f, 0.5f);
		// This default preset is the only one that sets angleSpan.
		angleSpan = 0.79f;
		scale = 0.69f;
		labelSide = -1;
	}

	public Knob2(ActivityNavigator context, float glow) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		startAngle = 122f;
		sweepAngle = 294f;
		glowColor = glow;
		setOffset(0.5f, 0.65f);
		scale = 0.44f;
		// Only this preset and the offset-and-side preset call setValue. The other two leave the
		// inherited value as it is.
		setValue(-1.3344406E38F);
		labelSide = 1;
	}

	public Knob2(ActivityNavigator context, float angleA,
		float angleB) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		// The caller's two angles are used as given, with no range check.
		startAngle = angleA;
		sweepAngle = angleB;
		glowColor = -1.7014117E38F;
		setOffset(0.5f, 0.41f);
		scale = 0.5f;
		labelSide = -1;
	}

	public Knob2(ActivityNavigator context, float offset, int side) {
		super(context);

		AbstractMixerScreen app = context.app.context;

		startAngle = 125f;
		sweepAngle = 293f;
		glowColor = -1.5346067E38F;
		// The horizontal offset stays at 0.5, and only the vertical part comes from the caller.
		setOffset(0.5f, offset);
		scale = 0.58f;
		setValue(-1.3344406E38F);
		labelSide = side;
	}
}
