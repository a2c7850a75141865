/*
 * Row action bar for a preset table row.
 */
package blob.layout2;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;

import blob.listing.Item;
import blob.menu3.MenuEntry;
import blob.screen.ActivityNavigator;
import blob.rows.ActionGroupPage;
import blob.binding7.Slot;
import blob.table.ColumnSpec;

public final class PresetActionBar extends ActionGroupPage {

    @Override
    public final void setValues(Slot[] cells, Object item) {
        Item<ChannelStripPreset> i = (Item<ChannelStripPreset>) item;
        super.setValues(cells, i);
        // The primary action shows only for presets that have a uuid.
        group.setPrimaryVisible(i.value.uuid != null);
    }

    public PresetActionBar(ActivityNavigator n, int idx, ColumnSpec[] c, MenuEntry[] items) {
        super(n, idx, c, items);
    }
}
