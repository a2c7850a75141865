/*
 * Fixes the knob's arc, glow, offset, scale, initial value and label side; the arc runs from 122
 * degrees to 122 + 294 = 416.
 */
package blob.fxpanel;

import com.badlogic.gdx.graphics.Color;
public final class CompactPanel
extends blob.dial.LabeledKnob {
	public CompactPanel(blob.screen.ActivityNavigator context) {
		super(context);
		blob.mixer28.AbstractMixerScreen screen = context.app.context;
		startAngle = 122.0F;
		sweepAngle = 294.0F;
		glowColor = Color.WHITE_FLOAT_BITS;
		setOffset(0.5F, 0.32F);
		scale = 0.44F;
		setValue(-1.3344406E38F);
		labelSide = 0;
	}
}
