/*
 * Narrows KnobStripBase to SmallSlider widgets and keeps its read-only flag, form and settings
 * resolution.
 */
package blob.stripitems;

import blob.slider.view.SmallSlider;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripsConfig;
import org.dranevik.mixingstation.core.settings.channelstrip.ChsItemConfig;

public abstract class SliderStripBase extends KnobStripBase<SmallSlider> {
    public SliderStripBase(ChsItemConfig config, ChannelStripsConfig stripsConfig) {
        super(config, stripsConfig);
    }
}
