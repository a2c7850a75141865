/*
 * A final slider view that hands its mixer model and character width to RoutedSlider.
 */
package blob.effects21;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

public final class EffectView extends RoutedSlider {

	public EffectView(MixerBase model, int charWidth) {
		super(model, charWidth);
	}
}
