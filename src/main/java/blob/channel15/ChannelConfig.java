/*
 * Declares a final routed slider that is built from a mixer base and a numeric id.
 */
package blob.channel15;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

public final class ChannelConfig extends RoutedSlider {


	public ChannelConfig(MixerBase base, int id) {
		super(base, id);
	}
}
