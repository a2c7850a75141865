/*
 * Abstract stereo meter that passes its mixer, navigator and title straight to StereoMeter.
 */
package blob.effects19;

import blob.meter4.StereoMeter;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;

public abstract class BusBase extends StereoMeter {
	public BusBase(MixerBase<?> mixerBase, ActivityNavigator f, String title) { super(mixerBase, f, title); }
}
