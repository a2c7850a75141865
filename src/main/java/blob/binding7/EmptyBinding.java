/*
 * A Slot that holds one fixed value. get returns whatever the constructor received. set, update,
 * transfer, assign, reset, attach and the listener and notify methods do nothing. getKey and
 * getLabel return "", toBytes and getValidators return new zero-length arrays, and getParameter
 * and getKeyed return null.
 */
package blob.binding7;

import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.validate.Validator;
import blob.value.TypedValue;

public final class EmptyBinding<T> implements Slot<T> {
    /**
     * No method here reassigns this field, so every get returns the constructor's argument.
     * Listeners are never stored, so none is ever called.
     */
    public final T value;

    public EmptyBinding(T value) {
        this.value = value;
    }

    @Override
    public final void set(T obj, Object source) {
    }

    @Override
    public final void addListener(Callback<T> callback) {
    }

    @Override
    public final void assign(TypedValue typedValue) {
    }

    @Override
    public final void notifyChanged(Object source) {
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public final String getKey() {
        return "";
    }

    @Override
    public final byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public final void attach(DataModelLeaf dataModelLeaf) {
    }

    @Override
    public final void transfer(T obj, Object source, Slot<T> slot) {
    }

    @Override
    public final Validator[] getValidators() {
        return new Validator[0];
    }

    @Override
    public final void removeListener(Callback<T> callback) {
    }

    @Override
    public final void update(T obj, Object source) {
    }

    @Override
    public final Parameter2 getParameter() {
        // Callers get null here and from getKeyed, never an object, so they must check before
        // dereferencing.
        return null;
    }

    @Override
    public final String getLabel() {
        return "";
    }

    @Override
    public final Keyed getKeyed() {
        return null;
    }

    @Override
    public final void reset(Object source) {
    }
}
