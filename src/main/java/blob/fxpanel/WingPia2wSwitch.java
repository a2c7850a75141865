package blob.fxpanel;

import blob.toggle.BoundSwitch;
import blob.mixer28.AbstractMixerScreen;
import blob.screen.ActivityNavigator;

/**
 * Two-state switch with wing_pia_2w off and on images, drawn at half scale.
 */
public final class WingPia2wSwitch extends BoundSwitch {

	public WingPia2wSwitch(ActivityNavigator navigator) {
		super(navigator, "wing_pia_2w_off", "wing_pia_2w_on");
		AbstractMixerScreen context = navigator.app.context;
		setScale(0.5f);
	}
}
