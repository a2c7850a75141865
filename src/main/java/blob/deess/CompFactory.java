/*
 * Builds a channel-strip view over the stored holder. Each createView call makes a new
 * ChannelStripUpdater and creates a KneeSection from that updater's context. It stores the section
 * in the updater's kneeSection field and adds it as a child before returning the updater.
 */
package blob.deess;

import blob.knee.KneeModule;
import blob.d5.Holder;
import blob.bandeditor.ListenableModel;
import blob.screen.ActivityNavigator;
import blob.strip3.ChannelStripUpdater;
import blob.ui3.Widget;

public final class CompFactory extends ListenableModel {
    public final Holder holder;

    @Override
    public final Widget createView(ActivityNavigator activityNavigator) {
        ChannelStripUpdater channelStripUpdater = new ChannelStripUpdater(activityNavigator, this.holder);
        KneeModule.KneeSection kneeSection = new KneeModule.KneeSection(channelStripUpdater.context);
        channelStripUpdater.kneeSection = kneeSection;
        channelStripUpdater.addChild(kneeSection);
        return channelStripUpdater;
    }

    public CompFactory(Holder holder) {
        super(null);
        this.holder = holder;
    }
}
