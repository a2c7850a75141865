/*
 * Abstract Slot that keeps only a key: get always returns null, every write and listener call does
 * nothing, and it serializes to an empty byte array. Unlike EmptyValue, it returns an empty
 * validator array rather than null.
 */
package blob.pref;

import blob.validate.Validator;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.binding7.Callback;
import blob.binding7.Slot;

public abstract class NoValue implements Slot<Object> {

    public final String key;

    public NoValue(String key) {
        this.key = key;
    }

    @Override
    public final void set(Object value, Object origin) {

    }

    @Override
    public final void addListener(Callback<Object> listener) {

    }

    @Override
    public final void notifyChanged(Object origin) {

    }

    @Override
    public final Object get() {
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
    public final void attach(DataModelLeaf node) {

    }

    @Override
    public final void transfer(Object value, Object origin, Slot<Object> source) {

    }

    @Override
    public final Validator[] getValidators() {
        return new Validator[0];
    }

    @Override
    public final void removeListener(Callback<Object> listener) {

    }

    @Override
    public final void update(Object value, Object origin) {

    }

    @Override
    public final Parameter2 getParameter() {
        // No parameter or keyed node is ever held, since attach discards its argument.
        return null;
    }

    @Override
    public final String getLabel() {
        // The label and the key are the same string given to the constructor.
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
