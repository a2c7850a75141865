/*
 * Presets a Knob2 with a vertical offset of 0.6 and label side 1, taking every other setting from
 * Knob2's offset-and-side constructor.
 */
package blob.fxpanel;

import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

public final class ScaledKnob extends Knob2
{

	public ScaledKnob(ActivityNavigator context) {
		super(context, 0.6f, 1);

		AbstractMixerScreen app = context.app.context;
	}
}
