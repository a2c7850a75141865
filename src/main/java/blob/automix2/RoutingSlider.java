/*
 * Passes the mixer and index unchanged to RoutedSlider and adds no behaviour.
 */
package blob.automix2;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

public final class RoutingSlider extends RoutedSlider {

	public RoutingSlider(MixerBase<?> mixer, int i) {
		super(mixer, i);
	}
	
}
