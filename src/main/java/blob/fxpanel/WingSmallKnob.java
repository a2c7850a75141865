/*
 * Three LabeledKnob presets that differ in the angles and glow they take from the caller. The
 * one-float constructor fixes start 120 and sweep 298. The two-float constructor, used by the FX
 * bus section, takes start and sweep, fixes the glow, zeroes angleSpan and uses scale 0.68. The
 * three-float constructor takes all three values with scale 0.44.
 */
package blob.fxpanel;

import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class WingSmallKnob extends LabeledKnob {
	public WingSmallKnob(ActivityNavigator contex, float glowColor) {
		super(contex);
		
		AbstractMixerScreen screen = (contex.app.context);
		this.startAngle = 120;
		this.sweepAngle = 298;
		
		this.glowColor = glowColor;
		
		// Only this constructor uses the 0.325 vertical offset and leaves labelSide unset; the
		// other two centre at 0.5 and set label side -1.
		this.setOffset(0.5f, 0.325f);
		this.scale=0.52f;
		this.setValue(-1.3344406E38F);
	}

	public WingSmallKnob(ActivityNavigator contex, float startAngle, float glowColor, float sweepAngle) {
		super(contex);

		AbstractMixerScreen screen = (contex.app.context);

		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.glowColor = glowColor;

		this.setOffset(0.5f, 0.5f);

		this.scale=0.44f;
		this.setValue(-1.3344406E38F);

		labelSide=-1;
	}

	/**
	 * For example, the FX bus section's (185, 170) lands here as start 185 and sweep 170.
	 */
	public WingSmallKnob(ActivityNavigator contex, float startAngle, float sweepAngle) {
		super(contex);

		AbstractMixerScreen screen = (contex.app.context);
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;

		this.glowColor = -1.7014117E38F;

		this.setOffset(0.5f, 0.5f);
		this.angleSpan=0;
		this.scale=0.68f;

		labelSide=-1;
	}
}
