/*
 * Builds the list of MixerColor entries for one of two layouts, chosen by the variant given at
 * construction. Each call to getItems creates and fills a fresh list, so a caller may change it
 * without touching later results. Entry ids run from 0 upward in list order. Most entries take
 * their last part from MixerColor.fromIndex, while a few spell out a label, a key and further
 * arguments directly.
 */
package blob.palette;

import blob.mixer6.MixerColor;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

import org.dranevik.data.paint.Color;

public class MixerPalette extends NetHeaderBase {

    /**
     * A variant of 0 selects the eight-entry layout; every other value selects the seventeen-entry
     * one.
     */
    public final int variant;

    public MixerPalette(int variant) {
        super(2);
        this.variant = variant;
    }

    @Override
    public ArrayList getItems(int paletteId) {
        switch (variant) {

                // Variant 0 gives ids 0x00 to 0x07, each paired with a raw packed int rather than
                // one built through Color.
                case 0: {
                    ArrayList<MixerColor> l = new ArrayList<>();

                    l.add(new MixerColor(0x00, 0x00000000, MixerColor.fromIndex(5)));
                    l.add(new MixerColor(0x01, 0x000000FF, MixerColor.fromIndex(0)));
                    l.add(new MixerColor(0x02, 0x0000FF00, MixerColor.fromIndex(1)));
                    l.add(new MixerColor(0x03, 0x00FF0000, MixerColor.fromIndex(2)));
                    l.add(new MixerColor(0x04, 0x00FFFF00, MixerColor.fromIndex(7)));
                    l.add(new MixerColor(0x05, 0x0000FFFF, MixerColor.fromIndex(4)));
                    l.add(new MixerColor(0x06, 0x00FF00FF, MixerColor.fromIndex(10)));
                    l.add(new MixerColor(0x07, 0x00FFFFFF, MixerColor.fromIndex(3)));
                    return l;
                }
            // Any other variant, negative ones included, lands here and yields ids 0x00 to 0x10.
            // Each value here is packed by Color.fromRgbaComponents and read back as abgrValue.
            default:
                ArrayList<MixerColor> l = new ArrayList<>();
                l.add(new MixerColor(0x00, Color.fromRgbaComponents(0x00, 0x00,0x00, 0x00).abgrValue, MixerColor.fromIndex(5)));
                l.add(new MixerColor(0x01, Color.fromRgbaComponents(0xFF, 0xFF,0x00, 0x00).abgrValue, MixerColor.fromIndex(0)));
                l.add(new MixerColor(0x02, Color.fromRgbaComponents(0xFF, 0xFC, 0xA7,0x14).abgrValue, MixerColor.fromIndex(9)));
                // This entry and the ones with ids 0x04, 0x05, 0x0C, 0x0E and 0x0F use the longer
                // constructor with label and key instead of fromIndex. Labels may repeat, as the
                // two Green entries show.
                l.add(new MixerColor(0x03, Color.fromRgbaComponents(0xFF, 0xFD, 0xC9,0x40).abgrValue, "Light yellow"   , "mixer-mhd-yellow1", 4, 0, false));
                l.add(new MixerColor(0x04, Color.fromRgbaComponents(0xFF, 0xFE, 0xD5,0xE5).abgrValue, "Light Pink"     , "mixer-mk-pink2", 10, 0, false));
                l.add(new MixerColor(0x05, Color.fromRgbaComponents(0xFF, 0xFF, 0xE2,0x93).abgrValue, "Light Yellow"   , "mixer-mk-yellow2", 4, 0, false));
                l.add(new MixerColor(0x06, Color.fromRgbaComponents(0xFF, 0xFF, 0xFF, 1).abgrValue, MixerColor.fromIndex(4)));
                l.add(new MixerColor(0x07, Color.fromRgbaComponents(0xFF, 0x52, 0xBC, 0x4D).abgrValue, MixerColor.fromIndex(1)));
                l.add(new MixerColor(0x08, Color.fromRgbaComponents(0xFF, 0xB2, 0xFD, 0xFC).abgrValue, MixerColor.fromIndex(7)));
                l.add(new MixerColor(0x09, Color.fromRgbaComponents(0xFF, 0xE1, 0xE6, 0xBD).abgrValue, MixerColor.fromIndex(3)));
               l.add(new MixerColor(0x0A, Color.fromRgbaComponents(0xFF, 0xFA, 0x68,0xFA).abgrValue, MixerColor.fromIndex(10)));
               l.add(new MixerColor(0x0B, Color.fromRgbaComponents(0xFF, 0x98, 0x61,0xF6).abgrValue, MixerColor.fromIndex(8)));
                l.add(new MixerColor(0x0C, Color.fromRgbaComponents(0xFF, 0x00, 0xFF,0x01).abgrValue, "Green"   , "mixer-mk-green2", 1, 0, false));
               l.add(new MixerColor(0x0D, Color.fromRgbaComponents(0xFF, 0x80,0xEB,0xEA).abgrValue, MixerColor.fromIndex(11)));
                l.add(new MixerColor(0x0E, Color.fromRgbaComponents(0xFF, 0x01,0xED,0xC9).abgrValue, "Green"   , "mixer-mk-green3", 1, 0, false));
                l.add(new MixerColor(0x0F, Color.fromRgbaComponents(0xFF, 0x4E,0xD2,0xFF).abgrValue, "Blue"   , "mixer-mk-blue1", 2, 0, false));
                l.add(new MixerColor(0x10, Color.fromRgbaComponents(0xFF, 0x00, 0x00, 0xFF).abgrValue, MixerColor.fromIndex(2)));

                return l;
        }
    }
}
