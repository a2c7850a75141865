/*
 * Holds NamedItems and pairs them with NameIndex, a selected-index holder kept in step with a
 * string slot through item keys. The constructor finds the sink's current string among the item
 * keys and selects that item. A later set stores the index and writes the chosen item's key back
 * to the sink. Because the initial selection passes the holder itself as the source, it never
 * writes back to the sink.
 */
package blob.items;

import blob.pref.StringValue;
import blob.pref.ValueHolder;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * A list of named items.
 */
public final class ItemList extends ArrayList<NamedItem> {
    public static final class NameIndex extends ValueHolder<Integer> {
        public final ItemList list;
        public final Slot<String> sink;

        public NameIndex(ItemList list, StringValue sink) {
            // Starts at index 0, which stays selected when the list is empty or no key matches the
            // sink's value.
            super(0);
            this.list = list;
            this.sink = sink;
            final String v = sink.value;
            for(int i = 0; i < list.size(); i++) {
                NamedItem item = list.get(i);
                // The first matching key wins because of the break; an item with a null key throws
                // NullPointerException here.
                if(item.key.equals(v)) {
                    final Integer index = i;
                    selectInitial(index);
                    break;
                }
            }
        }

        private void selectInitial(Integer index) {
            set(index, this);
        }

        @Override
        public final void set(Integer index, Object sourceInfo) {
            transfer(index, sourceInfo, this);
            // The source check stops the holder's own updates from echoing into the sink. The
            // bounds check means an index such as -1 is still stored by transfer but nothing is
            // written to the sink.
            if(sourceInfo != this && index >= 0 && index < list.size()) {
                final Slot<String> sink = this.sink;
                if(sink != null) {
                    sink.set(list.get(index).key, sourceInfo);
                }
            }

        }
    }
}
