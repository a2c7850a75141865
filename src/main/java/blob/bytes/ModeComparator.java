/*
 * One Comparator whose mode, fixed at construction, picks both the type it casts elements to and
 * the key it compares, so a mode may only be used on lists of that type. Modes 0 to 5 cover field
 * offsets, product display names, import specs inside pairs, header sizes, Integers and Strings.
 * Any other mode compares NodeType scale values.
 */
package blob.bytes;

import blob.license.ProductItem;
import blob.channelstrip.ChsItemFactory;
import blob.importing.ImportSpec;
import blob.nodetype.NodeType;
import blob.e4.Pair2;

import java.util.Comparator;

public final class ModeComparator implements Comparator {
    public final int mode;

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.mode) {
            case 0: {
                FieldList.Field f1 = (FieldList.Field) a;
                FieldList.Field f2 = (FieldList.Field) b;
                // Orders fields by ascending offset, which FieldList.layout relies on.
                return f1.offset - f2.offset;
            }
            case 1: {
                ProductItem e1 = (ProductItem) a;
                ProductItem e2 = (ProductItem) b;
                // Ignores case, so names that differ only in case compare equal.
                return e1.displayName.compareToIgnoreCase(e2.displayName);
            }
            case 2: {
                Pair2 p1 = (Pair2) a;
                Pair2 p2 = (Pair2) b;
                ImportSpec a1 = (ImportSpec) p1.first;
                ImportSpec a2 = (ImportSpec) p2.first;
                // Shorter id arrays sort first. When lengths are equal, ids are compared element
                // by element and then indexes, and the first nonzero difference is returned.
                int diff = a1.ids.length - a2.ids.length;
                if (diff != 0) {
                    return diff;
                }
                for (int i = 0; i < a1.ids.length; ++i) {
                    int n = a1.ids[i];
                    int m = a2.ids[i];
                    if (n == m) continue;
                    return n - m;
                }
                for (int i = 0; i < a1.indexes.length; ++i) {
                    int n = a1.indexes[i];
                    int m = a2.indexes[i];
                    if (n == m) continue;
                    return n - m;
                }
                return 0;
            }
            case 3: {
                ChsItemFactory a1 = (ChsItemFactory) a;
                ChsItemFactory a2 = (ChsItemFactory) b;
                return a1.getHeaderSize() - a2.getHeaderSize();
            }
            case 4: {
                Integer i1 = (Integer) a;
                Integer i2 = (Integer) b;
                return i1 - i2;
            }
            case 5: {
                String s1 = (String) a;
                String s2 = (String) b;
                return s1.compareTo(s2);
            }
        }
        NodeType h1 = (NodeType) a;
        NodeType h2 = (NodeType) b;
        return h1.scale - h2.scale;
    }
}
