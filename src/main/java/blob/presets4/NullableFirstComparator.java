/*
 * Orders listing items that wrap holders of preset file nodes. Holders whose code is -1 are pinned
 * to one end, directories sort ahead of files, and only ties between two directories or two files
 * go to the delegate comparator.
 */
package blob.presets4;

import blob.d5.Holder;
import blob.filetree.FileNode;
import blob.listing.Item;
import blob.presets11.PresetInfo;

import java.util.Comparator;

public final class NullableFirstComparator implements Comparator {

    /**
     * Chooses the end for code -1 holders: true gives -1 when the first argument has code -1,
     * false gives 1.
     */
    public final boolean nullsFirst;
    public final Comparator delegate;

    public NullableFirstComparator(boolean nullsFirst, Comparator delegate) {
        this.nullsFirst = nullsFirst;
        this.delegate = delegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final int compare(Object o1, Object o2) {
        Item<Holder<FileNode<PresetInfo>>> node1 = (Item<Holder<FileNode<PresetInfo>>>) o1;
        Item<Holder<FileNode<PresetInfo>>> node2 = (Item<Holder<FileNode<PresetInfo>>>) o2;
        // holders with code -1 go first or last depending on nullsFirst
        if (node1.value.code == -1) {
            return nullsFirst ? -1 : 1;
        }
        if (node2.value.code == -1) {
            return nullsFirst ? 1 : -1;
        }
        // Directories map to 0 and files to 1, so a directory against a file gives 0 - 1 = -1 and
        // the directory sorts first.
        int v1 = node1.value.getValue().isDirectory() ? 0 : 1;
        int v2 = node2.value.getValue().isDirectory() ? 0 : 1;
        int d = v1 - v2;
        if (d == 0) {
            d = delegate.compare(node1, node2);
        }
        return d;
    }
}
