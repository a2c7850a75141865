/*
 * Holds a channel strip layout as an ordered list of item configs plus an auto-resize flag, both
 * bound by name through FieldBinding; construction fills the list with four default items.
 */
package org.dranevik.mixingstation.core.settings.channelstrip;

import blob.annotations2.FieldBinding;

import java.util.ArrayList;
import java.util.List;

public class ChannelStripSettings {
    @FieldBinding("items") public final List<ChsItemConfig> items = new ArrayList<>();

    @FieldBinding("autoResizeHiddenItems") public boolean autoResizeHiddenItems = false;

    public ChannelStripSettings() {
        restoreDefaultItems();
    }

    /**
     * Being final, this cannot be overridden, so the constructor's call always runs this reset.
     */
    public final void restoreDefaultItems() {
        this.items.clear();

        this.items.add(new ChsItemConfig("chBtn"));
        this.items.add(new ChsItemConfig("pan"));
        this.items.add(new ChsItemConfig("mute"));
        this.items.add(new ChsItemConfig("fader"));
    }
}
