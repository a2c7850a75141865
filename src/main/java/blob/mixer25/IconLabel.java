/*
 * A themed toggle whose slider is visible only while its state is false; it hides or shows the
 * slider first, then lets the base toggle handle the change.
 */
package blob.mixer25;

import blob.yx.ImageActor;
import blob.screen.ActivityNavigator;
import blob.toggle.ThemedToggle;

public final class IconLabel extends ThemedToggle {
	@Override
	public final void onStateChanged(boolean state) {
		this.slider.visible = !state ;
		super.onStateChanged(state);
	}

	public IconLabel(ActivityNavigator navigator, ImageActor image, String text) {
		super(navigator, image, text);
	}

}
