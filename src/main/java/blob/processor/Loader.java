/*
 * Callback that applies a source mixer to a target channel module under a type code.
 */
package blob.processor;

import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.screen.ActivityNavigator;

public interface Loader
{
	void process(ActivityNavigator c, ChannelModuleBase target, int type, MixerBase source);
}
