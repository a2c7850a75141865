/*
 * Maps a text value such as a prefixed channel label onto two integer slots: a choice code in
 * valueBinding and a number in indexBinding. It reacts only to changes whose origin is null, and
 * it writes both slots with a null origin. The choices are scanned in array order and the first
 * match wins.
 */
package blob.prefixes;

import blob.d5.Holder;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.util2.StringUtils;

public final class IndexSelector implements Callback {
    public final Slot<Integer> indexBinding;
    public final Slot<Integer> valueBinding;
    public final Holder<String>[] choices;

    public IndexSelector(Slot<Integer> slot, Slot<Integer> slot2, Holder<String>[] holderArr) {
        this.indexBinding = slot;
        this.valueBinding = slot2;
        this.choices = holderArr;
    }

    @Override
    public final void onValueChanged(Object obj, Object origin) {
        String text = (String) obj;
        // Changes that carry an origin are ignored, so only changes arriving without an origin are
        // parsed.
        if (origin != null) {
            return;
        }
        int i = 0;
        while (true) {
            Holder[] holderArr = this.choices;
            if (i >= holderArr.length) {
                break;
            }
            Holder holder = holderArr[i];
            // An empty choice matches only empty text. It then fixes the index at 0 and skips the
            // trailing-number parse. With non-empty text it is passed over, because every string
            // starts with "".
            if (((String) holder.getValue()).isEmpty()) {
                if (text.equals((String) holder.getValue())) {
                    this.valueBinding.set(Integer.valueOf(holder.code), null);
                    this.indexBinding.set(0, null);
                    return;
                }
            } else if (text.startsWith((String) holder.getValue())) {
                this.valueBinding.set(Integer.valueOf(holder.code), null);
                break;
            }
            i++;
        }
        this.indexBinding.set(Integer.valueOf(StringUtils.parseTrailingInt(text)), null);
    }
}
