/*
 * Converts low/high float changes back into the integer center and width of its owner
 * CenterWidthBinding, and is registered on both low and high.
 */
package blob.binding5;

import blob.binding7.Callback;
import blob.binding7.Slot;

public final class LowHighSync implements Callback {
    public final CenterWidthBinding owner;
    public final Slot lowParam;
    public final Slot highParam;
    public final Slot widthParam;
    public final Slot centerParam;

    public LowHighSync(CenterWidthBinding owner, Slot lowParam, Slot highParam, Slot widthParam, Slot centerParam) {
        this.owner = owner;
        this.lowParam = lowParam;
        this.highParam = highParam;
        this.widthParam = widthParam;
        this.centerParam = centerParam;
    }

    @Override
    public final void onValueChanged(Object event, Object sender) {
        Float newValue = (Float)event;
        // A null sender marks a write that came from CenterWidthBinding, so it is skipped here.
        if (sender != null) {
            CenterWidthBinding thisArg = this.owner;
            if (thisArg.gate.isThrottled(sender)) return;
            float low = (Float)this.lowParam.get();
            float high = (Float)this.highParam.get();
            // Width is the full low-to-high span, while CenterWidthBinding halves it. Example: low
            // 0.25 and high 0.75 give width round(127.5) = 128 and center round(127.5) = 128.
            float range = Math.abs(high - low);
            Integer rounded = Math.round(range * 255.0f);
            // Passing owner as sender makes the owner's null-sender check ignore this write.
            this.widthParam.set(rounded, thisArg);
            Integer mid = Math.round((low + high) * 0.5f * 255.0f);
            this.centerParam.set(mid, thisArg);
        }
    }
}
