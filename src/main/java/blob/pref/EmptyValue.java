/*
 * Slot that holds a value fixed at construction and ignores every write, listener and binding
 * call. One constructor stores a Float with no key, as in the shared ZERO_VALUE; the other stores
 * a key with a null value.
 */
package blob.pref;

import blob.validate.Validator;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;

public final class EmptyValue<T> implements Slot<T> {

    public static final EmptyValue ZERO_VALUE = new EmptyValue(Float.valueOf(0));

    public final T value;
    public final String key;

    public EmptyValue(Float value) {
        // The Float is stored as T unchecked, so a caller reading it as another type gets a
        // ClassCastException at its use.
        this.value = (T) value;
        key = null;
    }

    public EmptyValue(String key) {
        this.key = key;
        this.value = null;
    }

    @Override
    public final void set(Object value, Object origin) {

    }

    @Override
    public final void addListener(Callback listener) {

    }

    @Override
    public final void assign(TypedValue value) {

    }

    @Override
    public final void notifyChanged(Object origin) {

    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final byte[] toBytes() {
        // Serializes to an empty array, while getValidators, getParameter and getKeyed return
        // null.
        return new byte[0];
    }

    @Override
    public final void attach(DataModelLeaf node) {

    }

    @Override
    public final void transfer(Object value, Object origin, Slot source) {

    }

    @Override
    public final Validator[] getValidators() {
        return null;
    }

    @Override
    public final void removeListener(Callback listener) {

    }

    @Override
    public final void update(Object value, Object origin) {

    }

    @Override
    public final Parameter2 getParameter() {
        return null;
    }

    @Override
    public final String getLabel() {
        // The label is the key, so it is null for the Float form.
        return getKey();
    }

    @Override
    public final Keyed getKeyed() {
        return null;
    }

    @Override
    public final void reset(Object raw) {

    }
}
