package blob.knee;

import blob.binding7.Slot;
import blob.screen.ActivityNavigator;
import blob.strip5.SoloButton;
import blob.track.ChannelStrip;

/**
 * Knee controls of a compressor page.
 */
public final class KneeModule {

	/**
	 * Group with the soft knee button; the page binds the button and keeps the bound slot here.
	 */
	public static final class KneeSection extends ChannelStrip.GroupStrip {
		public final SoloButton soloButton;
		public Slot<Boolean> binding;

		public KneeSection(ActivityNavigator navigator) {
			super(navigator);
			soloButton = new SoloButton(context, "Soft Knee");
			addChild(soloButton);
		}
	}
}
