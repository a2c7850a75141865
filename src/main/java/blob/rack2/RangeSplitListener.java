/*
 * Splits a combined index into a low or high value plus a mode flag, acting only on changes that
 * carry a context. Example: index 1 sets low to 1 and flag to 0; index 5 sets high to 3 and flag
 * to 1.
 */
package blob.rack2;

import blob.binding7.Callback;
import blob.property.NumberProperty;

public final class RangeSplitListener implements Callback {
    public final RackValueModule owner;
    public final NumberProperty lowTarget;
    public final NumberProperty flagOut;
    public final NumberProperty highTarget;

    public RangeSplitListener(RackValueModule owner, NumberProperty lowTarget, NumberProperty flagOut, NumberProperty highTarget) {
        this.owner = owner;
        this.lowTarget = lowTarget;
        this.flagOut = flagOut;
        this.highTarget = highTarget;
    }

    @Override // blob.binding7.Callback
    public final void onValueChanged(Object offset, Object context) {
        Integer index = (Integer) offset;
        if (context != null) {
            // The host's dynamics are refreshed before any property is written.
            this.owner.host.dynamics.refresh();
            int index2 = index;
            NumberProperty target = this.flagOut;
            NumberProperty highParam = this.highTarget;
            if (index2 < 2) {
                this.lowTarget.setValue(index, context);
                target.setValue(Integer.valueOf(0), context);
                return;
            }
            Integer high = index - 2;
            highParam.setValue(high, context);
            target.setValue(Integer.valueOf(1), context);
        }
    }
}
