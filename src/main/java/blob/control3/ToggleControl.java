/*
 * Integer model exposed as the spill binding and registered on the host's index binding, so every
 * index change resets it to 0; the reset is skipped when it is already 0, which avoids a redundant
 * transfer.
 */
package blob.control3;

import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.gainmix.ViewModelWrapper;
import blob.layer3.LayerHost;
import blob.pref.ValueHolder;

public final class ToggleControl extends ViewModelWrapper implements Callback<Integer> {
    public final ValueHolder<Integer> model;

    public ToggleControl(LayerHost host) {
        super(host);
        this.model = new ValueHolder<Integer>(0);
        host.getIndexBinding().addListener(this);
    }

    @Override
    public final void onValueChanged(Integer value, Object source) {
        ValueHolder<Integer> holder = this.model;

        if (holder.value != 0) {
            holder.transfer(0, this, holder);
        }
    }

    @Override
    public final Slot<Integer> getSpillBinding() {
        return this.model;
    }
}
