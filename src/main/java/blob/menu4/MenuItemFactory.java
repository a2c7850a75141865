/*
 * Builds the menu item list from the default channels and the inverted colors, then appends three
 * MixerColor entries from color indices 12, 9 and 8.
 */
package blob.menu4;

import blob.consolemodel.MixerLayouts;
import blob.colors.ColorList;
import blob.mixer6.MixerColor;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

public final class MenuItemFactory extends NetHeaderBase {

    public MenuItemFactory(int size) {
        super(size);
    }

    @Override
    public final ArrayList getItems(int count) {
        ArrayList items = new ArrayList<>();
        MixerLayouts.addDefaultChannels(items);
        ColorList.addInvertedColors(items);
        // Each added entry takes the current list size as both positions, so if the list holds 20
        // items here, the three entries get 20, 21 and 22.
        int pos = items.size();
        MixerColor item = new MixerColor(pos, pos, MixerColor.fromIndex(12));
        items.add(item);
        int pos2 = items.size();
        MixerColor item2 = new MixerColor(pos2, pos2, MixerColor.fromIndex(9));
        items.add(item2);
        int pos3 = items.size();
        MixerColor item3 = new MixerColor(pos3, pos3, MixerColor.fromIndex(8));
        items.add(item3);
        return items;
    }
}
