/*
 * Runnable that rebuilds both strip panels of a ChannelScreen.Content. run builds channelPanel
 * from items and secondaryPanel from extraItems, both with the same MixerApp.
 */
package blob.ui2;

import blob.mixer11.MixerApp;
import java.util.ArrayList;

public final class UpdateTask implements Runnable {
    public final ChannelScreen.Content target;
    public final ArrayList items;
    public final MixerApp context;
    public final ArrayList extraItems;

    public UpdateTask(ChannelScreen.Content target, ArrayList items, MixerApp context, ArrayList extraItems) {
        this.target = target;
        this.items = items;
        this.context = context;
        this.extraItems = extraItems;
    }

    @Override
    public final void run() {
        // The fields are final, so every run uses the same target and list references. The main
        // panel is always built before the secondary one.
        ChannelScreen.Content content = target;
        content.channelPanel.buildStrips(items, context);
        content.secondaryPanel.buildStrips(extraItems, context);
    }
}
