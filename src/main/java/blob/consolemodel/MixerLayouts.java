/*
 * Supplies colour lists for a layout header built with 2 passed to the base class. The mode chosen
 * at construction decides which list getItems returns, and the section index is never consulted.
 * Each call builds a fresh list, so callers may change it without affecting later calls.
 */
package blob.consolemodel;

import blob.mixer6.MixerColor;
import blob.netheader.NetHeaderBase;

import java.util.ArrayList;

public class MixerLayouts extends NetHeaderBase {
   // selects which colour list getItems builds
   public final int mode;

   public MixerLayouts(int mode) {
      super(2);
      this.mode = mode;
   }

   /**
    * Appends eight entries whose first two numbers are the list's size at the moment each one is
    * added, so numbering continues from the current length. On an empty list they are 0 to 7;
    * after three existing items they are 3 to 10.
    */
   public static void addDefaultChannels(ArrayList list) {
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(5)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(0)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(1)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(4)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(2)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(10)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(7)));
      list.add(new MixerColor(list.size(), list.size(), MixerColor.fromIndex(3)));
   }

   @Override
   public ArrayList getItems(int sectionIndex) {
      switch (this.mode) {
         case 0:
            ArrayList colors = new ArrayList();
            // The first entry pairs 9 with 0, while the other eight pair equal numbers 1 to 8.
            colors.add(new MixerColor(9, 0, MixerColor.fromIndex(2)));
            colors.add(new MixerColor(1, 1, MixerColor.fromIndex(9)));
            colors.add(new MixerColor(2, 2, MixerColor.fromIndex(4)));
            colors.add(new MixerColor(3, 3, MixerColor.fromIndex(8)));
            colors.add(new MixerColor(4, 4, MixerColor.fromIndex(7)));
            colors.add(new MixerColor(5, 5, MixerColor.fromIndex(10)));
            colors.add(new MixerColor(6, 6, MixerColor.fromIndex(0)));
            colors.add(new MixerColor(7, 7, MixerColor.fromIndex(1)));
            colors.add(new MixerColor(8, 8, MixerColor.fromIndex(5)));
            return colors;
         case 1:
            ArrayList tmp = new ArrayList();
            tmp.add(new MixerColor(0, 0, MixerColor.fromIndex(5)));
            // Entries 1, 4, 8 and 10 are built from a name, a style string and three more values
            // instead of a fromIndex lookup; the other eight use fromIndex.
            tmp.add(new MixerColor(1, 1, "Red", "mixer-scui-red", 0, 2, false));
            tmp.add(new MixerColor(2, 2, MixerColor.fromIndex(9)));
            tmp.add(new MixerColor(3, 3, MixerColor.fromIndex(4)));
            tmp.add(new MixerColor(4, 4, "Green", "mixer-mk-green1", 1, 1, false));
            tmp.add(new MixerColor(5, 5, MixerColor.fromIndex(1)));
            tmp.add(new MixerColor(6, 6, MixerColor.fromIndex(11)));
            tmp.add(new MixerColor(7, 7, MixerColor.fromIndex(2)));
            tmp.add(new MixerColor(8, 8, "Blue", "mixer-mtw-blue3", 2, 2, false));
            tmp.add(new MixerColor(9, 9, MixerColor.fromIndex(8)));
            tmp.add(new MixerColor(10, 10, "Pink", "mixer-mtw-pink1", 10, 2, false));
            tmp.add(new MixerColor(11, 11, MixerColor.fromIndex(10)));
            return tmp;
         case 2:
         default:
            ArrayList none = new ArrayList();
            addDefaultChannels(none);
            return none;
      }
   }
}
