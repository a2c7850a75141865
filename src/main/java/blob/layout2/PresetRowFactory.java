package blob.layout2;

import org.dranevik.mixingstation.core.settings.channelstrip.ChannelStripPreset;

import blob.listing.Item;
import blob.adapter.RowAdapter;
import blob.binding7.Slot;
import blob.pref.ValueHolder;

public final class PresetRowFactory extends RowAdapter<ChannelStripPreset, ChannelStripPreset> {

    @Override
    public final Item createItem(int i, ChannelStripPreset value) {
        Item item = new Item<>();
        item.value = value;
        item.keys = new Slot[]{
            ValueHolder.createString(value.name),
            ValueHolder.createString(null),};
        return item;
    }
}
