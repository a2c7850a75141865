package blob.menu4;

import blob.channelitems.ChannelItems;
import blob.coloritems.ColorItems;
import blob.mixer14.ListItem;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

public final class MenuItemFactory extends NetHeaderBase {

    public MenuItemFactory(int size) {
        super(size);
    }

    @Override
    public final ArrayList getItems(int count) {
        // Always builds the same list: default channels, inverted colors, then items from indexes
        // 12, 9 and 8.
        ArrayList items = new ArrayList<>();
        ChannelItems.addDefaultChannels(items);
        ColorItems.addInvertedColors(items);
        // Each added item takes the current list size as both positions, so it matches its own
        // list index.
        int pos = items.size();
        ListItem item = new ListItem(pos, pos, ListItem.fromIndex(12));
        items.add(item);
        int pos2 = items.size();
        ListItem item2 = new ListItem(pos2, pos2, ListItem.fromIndex(9));
        items.add(item2);
        int pos3 = items.size();
        ListItem item3 = new ListItem(pos3, pos3, ListItem.fromIndex(8));
        items.add(item3);
        return items;
    }
}
