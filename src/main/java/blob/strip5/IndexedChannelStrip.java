/*
 * A ChannelStrip with no router, so clicks dispatch no router action; it keeps a fixed trackId and
 * shows each applied color's value as its text.
 */
package blob.strip5;

import blob.mixer6.MixerColor;
import blob.screen.ActivityNavigator;

public final class IndexedChannelStrip extends ChannelStrip {
    public IndexedChannelStrip(ActivityNavigator context, int index) {
        super(context, null);
        this.trackId = index;
    }

    @Override
    public void onValueChanged(MixerColor c) {
        super.onValueChanged(c);
        setText(c.value);
    }
}
