/*
 * Channel strip that adds nothing beyond what its ChannelStrip superclass does with the mixer.
 */
package blob.delay2;

import blob.mixsession.MixerBase;
import blob.strips.ChannelStrip;

public final class DelayEffect extends ChannelStrip {

	public DelayEffect(MixerBase mixer) {
		super(mixer);
	}

}
