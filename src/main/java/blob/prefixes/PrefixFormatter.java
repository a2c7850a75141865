/*
 * Rebuilds a label text from a choice code and an index. The prefix of the choice whose code
 * equals indexSource is followed by the value of indexBinding. The result goes to textBinding,
 * passing on the origin of the triggering change.
 */
package blob.prefixes;

import blob.d5.Holder;
import blob.binding7.Callback;
import blob.binding7.Slot;

public final class PrefixFormatter implements Callback {
    public final Slot<Integer> indexBinding;
    public final Slot<Integer> indexSource;
    public final Slot<String> textBinding;
    public final Holder<String>[] choices;

    public PrefixFormatter(Slot<Integer> slot, Slot<Integer> slot2, Slot<String> slot3, Holder<String>[] holderArr) {
        this.indexBinding = slot;
        this.indexSource = slot2;
        this.textBinding = slot3;
        this.choices = holderArr;
    }

    @Override
    public final void onValueChanged(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        // Only changes that carry an origin are handled, the reverse of IndexSelector's filter.
        // The changed value itself is not read.
        if (obj2 == null) {
            return;
        }
        boolean isEmpty = prefixFor().isEmpty();
        Slot<String> slot = this.textBinding;
        if (isEmpty) {
            // An empty prefix clears the text instead of writing a bare number.
            slot.set("", obj2);
            return;
        }
        // For example, prefix "a." and index 5 give "a.5".
        StringBuilder sb = new StringBuilder();
        sb.append(prefixFor());
        sb.append(String.valueOf(this.indexBinding.get()));
        slot.set(sb.toString(), obj2);
    }

    /**
     * Returns the value of the first choice whose code equals indexSource, or "i." when none
     * matches.
     */
    public final String prefixFor() {
        int code = this.indexSource.get().intValue();
        for (Holder holder : this.choices) {
            if (holder.code == code) {
                return (String) holder.getValue();
            }
        }
        return "i.";
    }
}
