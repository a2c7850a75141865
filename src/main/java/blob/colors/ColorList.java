/*
 * Mixer layout whose items are the default channels followed by eight inverted colors;
 * addInvertedColors is public and static, so it can append to any list in any order.
 */
package blob.colors;

import java.util.ArrayList;

import blob.consolemodel.MixerLayouts;
import blob.mixer6.MixerColor;

public class ColorList extends MixerLayouts {

    @Override
    public ArrayList getItems(int mixType) {
        // A fresh list is built on every call, so each caller gets its own.
        ArrayList items = new ArrayList();

        addDefaultChannels(items);
        addInvertedColors(items);

        return items;
    }

    public static void addInvertedColors(ArrayList items) {
        // items.size() is passed for both of the first two arguments, so each color is numbered by
        // its position: after the default channels the first gets their count, and in an empty
        // list it gets 0.
        items.add(new MixerColor(items.size(), items.size(), "Black Inv", "mixer-black-inv", 5, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Red Inv", "mixer-red-inv", 0, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Green Inv", "mixer-green-inv", 1, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Yellow Inv", "mixer-yellow-inv", 4, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Blue Inv", "mixer-blue-inv", 2, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Magenta Inv", "mixer-magenta-inv", 10, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "Cyan Inv", "mixer-cyan-inv", 7, 0, false));
        items.add(new MixerColor(items.size(), items.size(), "White Inv", "mixer-white-inv", 3, 0, false));
    }

    public ColorList(int mixType) {
        super(mixType);
    }
}
