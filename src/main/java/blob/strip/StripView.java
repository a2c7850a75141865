package blob.strip;

import blob.gainmix.ViewModelWrapper;
import blob.strips4.ChannelStrip;

/**
 * View model of an attachment node's module.
 */
public final class StripView extends ViewModelWrapper {

    public StripView(ChannelStrip<?> strip) {
        super(strip.output);
    }
}
