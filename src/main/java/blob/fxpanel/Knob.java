/*
 * Sets up a labelled knob's start and sweep angles, label side, glow colour, offset, scale and
 * starting value, either from a style number or from a given glow colour.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
import blob.dial.LabeledKnob;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class Knob extends LabeledKnob{





	public Knob(ActivityNavigator ui, int style) {
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		// Any style other than 2, 3 or 4 takes the default branch; WingPanel passes 0, for
		// example, which gives a start angle of 111 and a sweep of 315.
		switch (style) {
			default:
				startAngle = 111;
				sweepAngle = 315;
				labelSide = -1;
				glowColor = Color.WHITE_FLOAT_BITS;
				setOffset(0.5f, 0.5f);
				angleSpan = 0.6f;
				scale = 0.6f;
				break;
			case 2:
				startAngle = 130;
				sweepAngle = 280;
				glowColor = Color.WHITE_FLOAT_BITS;
				setOffset(0.5f, 0.57f);
				scale = 0.44f;
				setValue(-1.3344406E38f);
				labelSide = 1;
				break;
			case 3:
				startAngle = 137;
				sweepAngle = 265;
				glowColor = Color.WHITE_FLOAT_BITS;
				setOffset(0.5f, 0.37f);
				angleSpan = 0.7f;
				scale = 0.65f;
				setValue(-4.2535296E37f);
				break;
			case 4:
				// Style 4 sets only the angles and the value; every other field keeps whatever
				// LabeledKnob gives it.
				startAngle = 120;
				sweepAngle = 298;
				setValue(-1.3344406E38f);
				break;
		}
	}

	/**
	 * The glow colour is a packed float, the same form as Color.WHITE_FLOAT_BITS in the style
	 * branches.
	 */
	public Knob(ActivityNavigator ui, float color){
		super(ui);
		AbstractMixerScreen context = ui.app.context;
		startAngle= 119;
		sweepAngle = 297;
		glowColor = color;
		setOffset(0.5f, 0.4f);
		scale = 0.5f;
		
	}

}
