/*
 * Listener that ActionTimeline installs on its resize handle; on any int change it opens a
 * TimelinePanel popup holding a new ActionTimeline for the same channel and compact flag, with the
 * parent timeline wired in through the panel's enable listener.
 */
package blob.customization;

import blob.remote2.ActionCallbacks;
import blob.catalog.ChannelInfo;
import blob.netheader.MultiFactory;
import blob.listeners.IntListener;
import blob.screen.ActivityNavigator;

public final class ActionFactory implements IntListener {
    public final ActionTimeline parent;
    public final ActivityNavigator context;
    public final ChannelInfo source;
    public final boolean enabled;
    public ActionFactory(ActionTimeline timeline, ActivityNavigator navigator, ChannelInfo channel, boolean enabled) {
        parent = timeline;
        context = navigator;
        source = channel;
        this.enabled = enabled;
    }

    @Override
    public final void onIntChanged(int index) {
        // The index is ignored, so every change opens a new panel.
        MultiFactory multi = new MultiFactory(27);
        ActionTimeline.TimelinePanel panel = new ActionTimeline.TimelinePanel(context,source,enabled,multi);
        panel.enableListener = new ActionCallbacks(13, parent);
        panel.show();
    }

}
