/*
 * Turns each preset into a table row item that carries the preset and two cells.
 */
package blob.layout2;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;

import blob.listing.Item;
import blob.listing.ObservableList;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class PresetRowFactory extends ObservableList<ChannelStripPreset, ChannelStripPreset> {

    @Override
    public final Item createItem(int i, Object obj) { ChannelStripPreset value = (ChannelStripPreset) obj;
        Item item = new Item<>();
        item.value = value;
        // Cell 0 shows the preset name; cell 1 is left empty for the actions column.
        item.keys = new Slot[]{
            ValueHolder.createString(value.name),
            ValueHolder.createString(null),};
        return item;
    }
}
