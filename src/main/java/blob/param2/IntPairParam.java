/*
 * Exposes two Integer slots as one. It reads its value from low and rebuilds its key from high's
 * value whenever a watched slot reports a change with an origin, then registers itself with the
 * owner. Apart from assign and the listener callback, its Slot methods do nothing or return null,
 * an empty array or the key.
 */
package blob.param2;

import blob.limits.ChannelLimits;
import blob.dispatch2.Registry;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.validate.Validator;
import blob.value.TypedValue;

public final class IntPairParam implements Slot<Integer>, Callback<Integer> {

    public final Slot<Integer> high;

    public final Slot<Integer> low;

    public final String baseKey;

    public String key;

    public final Registry owner;

    public IntPairParam(
            final Registry owner,
            final String baseKey,
            final Slot<Integer> high,
            final Slot<Integer> low,
            final int mode
    ) {
        this.owner = owner;
        this.baseKey = baseKey;
        this.key = baseKey;
        this.high = high;
        this.low = low;
        // mode picks what to watch: 0 listens to both slots, 1 only to high, 2 only to low. Any
        // other value attaches no listener, so the key then stays baseKey.
        if (mode == 0 || mode == 1) {
            high.addListener(this);
        }
        if (mode == 0 || mode == 2) {
            low.addListener(this);
        }
    }

    @Override
    public final void assign(final TypedValue x) {
        // high takes the track count from the message's ChannelLimits with a null origin, and low
        // decodes the same message itself.
        this.high.set(((ChannelLimits) x.children[0]).getTrackCount(), null);
        this.low.assign(x);
    }

    @Override
    public final Integer get() {
        return this.low.get();
    }

    /**
     * Writes are ignored; the pair changes only through assign or the wrapped slots.
     */
    @Override
    public final void set(final Integer n, final Object o) {
    }

    @Override
    public final Parameter2 getParameter() {
        return null;
    }

    @Override
    public final void notifyChanged(final Object o) {
    }

    @Override
    public final Keyed getKeyed() {
        return null;
    }

    @Override
    public final void removeListener(final Callback callback) {
    }

    @Override
    public final void addListener(final Callback callback) {
    }

    @Override
    public final void reset(final Object o) {
    }

    @Override
    public final void attach(final DataModelLeaf leaf) {
    }

    @Override
    public final Validator[] getValidators() {
        return null;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public final void onValueChanged(final Integer value, final Object origin) {
        // Changes without an origin leave the key and registration untouched.
        if (origin == null) {
            return;
        }
        // The key follows high's current value: baseKey "x" with high 3 gives "x/3", and getPath()
        // returns it.
        key = baseKey
                + "/"
                + this.high.get();
        owner.register(this);
    }

    @Override
    public final void transfer(final Integer n, final Object n2, final Slot<Integer> slot) {
    }

    @Override
    public final String getLabel() {
        return this.getKey();
    }

    @Override
    public final void update(final Integer n, final Object n2) {
    }
}
