/*
 * Two LabeledKnob presets with start 120. The first sweeps 298, glows white at offset 0.5, 0.56
 * with scale 0.52, and uses the caller's label side. The second sweeps 299, sets angleSpan to 0,
 * and has scale 0.45 and label side -1.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class WingRotaryKnob extends LabeledKnob {
	public WingRotaryKnob(ActivityNavigator context, int labelSide) {
		super(context);
		
		AbstractMixerScreen screen = (context.app.context);
		// The first preset ends at 120 + 298 = 418, so its sweep wraps past 360.
		startAngle = 120;
		sweepAngle = 298;
		
		glowColor = Color.WHITE_FLOAT_BITS;
		
		setOffset(0.5f, 0.56f);
		scale = 0.52f;
		setValue(-1.3344406E38F);

		this.labelSide = labelSide;
	}

	public WingRotaryKnob(ActivityNavigator context) {
		super(context);

		AbstractMixerScreen screen = (context.app.context);
		startAngle = 120;
		sweepAngle = 299;

		glowColor = -4.2535296E37F;

		setOffset(0.5f, 0.5f);
		angleSpan = 0;
		scale = 0.45f;

		this.labelSide = -1;
	}
}
