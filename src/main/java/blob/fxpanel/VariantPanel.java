/*
 * Configures a labelled knob in one of two fixed styles. Kind 1 sets a 130-to-410-degree arc, an
 * initial value and label side 1. Any other kind sets a 110-to-430-degree arc plus angleSpan.
 */
package blob.fxpanel;

public final class VariantPanel extends blob.dial.LabeledKnob {
	public VariantPanel(blob.screen.ActivityNavigator navigator, int kind) {
		super(navigator);
		switch(kind) {
			default: {
				blob.mixer28.AbstractMixerScreen context = navigator.app.context;
				startAngle = 110.0F;
				sweepAngle = 320.0F;
				glowColor = -1.7014117E38F;
				setOffset(0.5F, 0.36F);
				angleSpan = 0.74F;
				scale = 0.67F;
			} break;
			case 1: {
				blob.mixer28.AbstractMixerScreen context = navigator.app.context;
				startAngle = 130.0F;
				sweepAngle = 280.0F;
				glowColor = -1.7014117E38F;
				setOffset(0.5F, 0.57F);
				scale = 0.44F;
				setValue(-1.3344406E38F);
				labelSide = 1;
			} break;
		}
	}
}
