/*
 * RoutedSlider subtype that passes its mixer and showExpert argument straight to the parent
 * constructor.
 */
package blob.legacy;

import blob.mixsession.MixerBase;
import blob.slider.routing.RoutedSlider;

public final class LegacyChannelStripGroup extends RoutedSlider {
    public LegacyChannelStripGroup(MixerBase sink, int showExpert) {
        super(sink, showExpert);
    }
}
