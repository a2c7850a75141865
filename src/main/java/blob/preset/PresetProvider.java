/*
 * Supplies colour presets and PEQ names chosen by the kind passed at construction. getItems builds
 * one of three colour tables, for kind 0, kind 1 or any other kind, and commonPeqNames returns a
 * fixed list for kind 0, a generated list for kind 2, or the superclass list otherwise.
 */
package blob.preset;

import blob.netheader.NetHeaderBase;
import blob.mixer6.MixerColor;

import java.util.ArrayList;

public class PresetProvider extends NetHeaderBase {
    public final int kind;

    public PresetProvider(int type) {
        super(2);
        this.kind = type;
    }

    @Override
    public ArrayList getItems(int count) {
        ArrayList items = new ArrayList();

        // Each call builds and returns a new list, so callers can change it without affecting
        // later calls.
        switch (this.kind) {
            case 0:
                // Kind 0 gives 16 fully described entries with ids 0 to 15, each with its own
                // value, label, style name and two further numbers.
                items.add(new MixerColor(0, -10158136, "Cyan", "mixer-cyan", 7, 0, false));
                items.add(new MixerColor(1, -16725761, "Light blue", "mixer-mhd-blue1", 2, 0, false));
                items.add(new MixerColor(2, -16776961, "Blue", "mixer-blue", 2, 0, false));
                items.add(new MixerColor(3, -6908161, "Lavender", "mixer-mhd-lavender", 8, 2, false));
                items.add(new MixerColor(4, -6946666, "Purple", "mixer-purple", 8, 0, false));
                items.add(new MixerColor(5, -65336, "Pink", "mixer-magenta", 10, 0, false));
                items.add(new MixerColor(6, -65536, "Red", "mixer-red", 0, 0, false));
                items.add(new MixerColor(7, -43776, "Orange", "mixer-orange", 9, 0, false));
                items.add(new MixerColor(8, -14336, "Light yellow", "mixer-mhd-yellow1", 4, 1, false));
                items.add(new MixerColor(9, -256, "Yellow", "mixer-yellow", 4, 0, false));
                items.add(new MixerColor(10, -16711936, "Green", "mixer-green", 1, 0, false));
                items.add(new MixerColor(11, -13469696, "Dark green", "mixer-mhd-green1", 1, 2, false));
                items.add(new MixerColor(12, -16746376, "Teal", "mixer-teal", 11, 0, false));
                items.add(new MixerColor(13, -1, "White", "mixer-white", 3, 0, false));
                items.add(new MixerColor(14, -11053225, "Grey", "mixer-gray", 3, 0, false));
                items.add(new MixerColor(15, -16777216, "Black", "mixer-black", 5, 0, false));
                return items;
            case 1:
                // Kind 1 gives 9 entries whose first two arguments are equal, 0 to 8. Each entry
                // reuses a MixerColor.fromIndex result in the fixed order 8, 10, 0, 9, 4, 2, 7, 1,
                // 5.
                items.add(new MixerColor(0, 0, MixerColor.fromIndex(8)));
                items.add(new MixerColor(1, 1, MixerColor.fromIndex(10)));
                items.add(new MixerColor(2, 2, MixerColor.fromIndex(0)));
                items.add(new MixerColor(3, 3, MixerColor.fromIndex(9)));
                items.add(new MixerColor(4, 4, MixerColor.fromIndex(4)));
                items.add(new MixerColor(5, 5, MixerColor.fromIndex(2)));
                items.add(new MixerColor(6, 6, MixerColor.fromIndex(7)));
                items.add(new MixerColor(7, 7, MixerColor.fromIndex(1)));
                items.add(new MixerColor(8, 8, MixerColor.fromIndex(5)));
                return items;
            default:
                // Any other kind gives 18 entries. A "None" entry has second value -1, so every
                // entry's first argument is one more than its second, from (0, -1) up to (17, 16).
                items.add(new MixerColor(0, -1, "None", "mixer-gray", 12, 0, false));
                items.add(new MixerColor(1, 0, "Pink", "mixer-mk-pink1", 10, 0, false));
                items.add(new MixerColor(2, 1, "Pink", "mixer-mk-pink2", 10, 1, false));
                // Some entries in this table reuse MixerColor.fromIndex results instead of giving
                // their own label and style name.
                items.add(new MixerColor(3, 2, MixerColor.fromIndex(0)));
                items.add(new MixerColor(4, 3, "Orange", "mixer-mk-orange1", 9, 2, false));
                items.add(new MixerColor(5, 4, MixerColor.fromIndex(9)));
                items.add(new MixerColor(6, 5, "Yellow", "mixer-mk-yellow1", 4, 0, false));
                items.add(new MixerColor(7, 6, "Yellow", "mixer-mk-yellow2", 4, 1, false));
                items.add(new MixerColor(8, 7, "Green", "mixer-mk-green1", 1, 0, false));
                items.add(new MixerColor(9, 8, "Green", "mixer-mk-green2", 1, 2, false));
                items.add(new MixerColor(10, 9, "Green", "mixer-mk-green3", 1, 1, false));
                items.add(new MixerColor(11, 10, MixerColor.fromIndex(7)));
                items.add(new MixerColor(12, 11, "Blue", "mixer-mk-blue1", 2, 1, false));
                items.add(new MixerColor(13, 12, "Blue", "mixer-mk-blue2", 2, 2, false));
                items.add(new MixerColor(14, 13, MixerColor.fromIndex(2)));
                items.add(new MixerColor(15, 14, "Purple", "mixer-mk-purple1", 8, 1, false));
                items.add(new MixerColor(16, 15, MixerColor.fromIndex(8)));
                items.add(new MixerColor(17, 16, MixerColor.fromIndex(3)));
                return items;
        }
    }

    @Override
    public ArrayList commonPeqNames() {
        ArrayList items = new ArrayList();

        int i;
        switch (this.kind) {
            case 0:
                // Kind 0 gives six names in the fixed order 5, 3, 6, 7, 4, 1, and that order is
                // kept as written.
                items.add("common-peq-5");
                items.add("common-peq-3");
                items.add("common-peq-6");
                items.add("common-peq-7");
                items.add("common-peq-4");
                items.add("common-peq-1");
                return items;
            case 2:
                // Kind 2 builds the names "mk-peq-1" to "mk-peq-6" in ascending order.
                for (i = 1; i <= 6; i++) {
                    items.add("mk-peq-" + i);
                }
                return items;
            default:
                // Kind 1 and any kind other than 0 or 2 fall back to the superclass names.
                return super.commonPeqNames();
        }
    }
}
