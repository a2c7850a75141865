/*
 * Sorts several unrelated kinds of list objects with one Comparator, where the mode fixed at
 * construction picks both the type the arguments are cast to and the key compared. Each compare
 * call switches on mode and casts both arguments, so passing objects that don't fit the mode
 * throws ClassCastException. Modes 0 to 5 each have their own key, and every other mode falls to
 * the default branch.
 */
package blob.items;

import blob.filetree.FileNode;
import blob.library.LibraryItem;
import blob.listing.Item;
import blob.e4.Group;
import blob.d5.Holder;
import blob.propertytree.NamedValue;
import blob.upgrade2.VersionBucket;
import blob.settings.SettingsPanel;
import blob.ui3.Widget;

import java.util.Comparator;

public final class ItemComparator implements Comparator {
    /**
     * Read on every compare call and never changed after construction.
     */
    public final int mode;

    public ItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch(mode) {
            case 0:
                Group n1 = (Group) a;
                Group n2 = (Group) b;
                // Case-insensitive, so "Bus" and "bus" compare as equal; a null key throws
                // NullPointerException.
                return n1.key.compareToIgnoreCase(n2.key);
            case 1:
                Item ia1 = (Item) a;
                Item ia2 = (Item) b;
                long id1 = ((NamedValue) ia1.value).id;
                long id2 = ((NamedValue) ia2.value).id;
                return Long.compare(id1, id2);
            case 2:
                Item ia12 = (Item) a;
                Item ia22 = (Item) b;
                // Reaches the timestamp through a Holder, then a FileNode's delegate, then the
                // settings item's preset; any link of another type throws ClassCastException.
                long id12 = ((SettingsPanel.SettingsItem) ((FileNode)((Holder)ia12.value).getValue()).delegate).preset.timestamp;
                long id22 = ((SettingsPanel.SettingsItem) ((FileNode)((Holder)ia22.value).getValue()).delegate).preset.timestamp;
                // Files sort by modification time, oldest first.
                return Long.compare(id12, id22);
            case 3:
                Widget w1 = (Widget) a;
                Widget w2 = (Widget) b;
                // Double.compare gives a total order, so NaN sorts after every other x and -0.0
                // sorts before 0.0.
                return Double.compare(w1.boundsX, w2.boundsX);
            case 4:
                Item m1 = (Item) a;
                Item m2 = (Item) b;
                // Only the first key decides the order; the value it yields must be a String.
                String s1 = (String) m1.keys[0].get();
                String s2 = (String) m2.keys[0].get();
                return s1.compareToIgnoreCase(s2);
            case 5:
                return Integer.compare(((VersionBucket) a).version, ((VersionBucket) b).version);
            // Negative modes and all modes above 5 order Items by their LibraryItem index.
            default:
                Item ia1_2 = (Item) a;
                Item ia2_2 = (Item) b;
                int id1_2 = ((LibraryItem) ia1_2.value).index;
                int id2_2 = ((LibraryItem) ia2_2.value).index;
                return Integer.compare(id1_2, id2_2);
        }
    }
}
