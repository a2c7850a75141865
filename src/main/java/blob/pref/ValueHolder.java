/*
 * Base observable Slot: it stores one value, calls its listeners on each change and, when it has a
 * key and a sink, reports changes to that sink and serializes through it. All value changes funnel
 * through transfer. set, update, reset and the notify aliases differ only in the origin and source
 * they pass, which decides whether the sink hears of the change. The static factories build the
 * numeric and string subclasses.
 */
package blob.pref;

import blob.validate.Validator;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.value.TypedValue;
import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.crash2.CrashHandler;

import java.util.ArrayList;

public class ValueHolder<T> implements Slot<T> {
    public T value;
    /**
     * Guarded by its own monitor in add, remove, clear and notify; DefaultingValue.ValueListener
     * reads its emptiness without that lock.
     */
    public final ArrayList<Callback<T>> listeners = new ArrayList<Callback<T>>();
    public final String key;
    public Sink sink;
    public DataModelLeaf input;
    public Converter<Object, T> converter;

    public static <K extends Number> NumericValue<K> createNumeric(K value, Parameter2 scope) {
        NumericValue<K> instance = new NumericValue<K>(value);
        instance.scope = scope;
        return instance;
    }

    public static ScopedNumericValue createScoped(HasLabel source) {
        // Builds an Integer slot starting at 0 with no sink, key or converter, so its changes
        // never reach a sink.
        return new ScopedNumericValue<Integer>(null, null, 0, null, source);
    }

    public static StringValue createString(String value) {
        return new StringValue(value, null);
    }

    /** createNumeric and createString under the name that the session builders call. */
    public static <K extends Number> NumericValue<K> of(K value, Parameter2 scope) {
        return createNumeric(value, scope);
    }

    public static StringValue of(String value) {
        return createString(value);
    }

    public ValueHolder(Sink sink, String key, T value, Converter<Object, T> converter) {
        this.sink = sink;
        this.value = value;
        this.key = key;
        this.converter = converter;
    }

    public ValueHolder(T value) {
        this.value = value;
        // With no key, the sink and converter stay null, so transfer never registers and toBytes
        // returns null.
        key = null;
    }

    @Override
    public void set(T value, Object origin) {
        // Passing this as source lets a keyed change with a non-null origin be registered with the
        // sink.
        transfer(value, origin, this);
    }

    @Override
    public void addListener(Callback<T> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void assign(TypedValue value) {
        reset(value.value);
    }

    @Override
    public void notifyChanged(Object origin) {
        synchronized (listeners) {
            // The index loop rereads the size, so a listener added during notification is called
            // in the same pass.
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onValueChanged(value, origin);
            }
        }
    }

    @Override
    public T get() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public byte[] toBytes() {
        return key == null ? null : sink.encode(this);
    }

    @Override
    public final void attach(DataModelLeaf node) {
        input = node;
    }

    @Override
    public void transfer(T value, Object origin, Slot<T> source) {
        this.value = value;
        notifyChanged(origin);
        // Registration needs all four values, and update and reset pass no source, so only set and
        // the aliases given a source reach the sink. For example, set(v, ui) on a keyed holder
        // with a sink stores v, notifies, then registers itself.
        if (origin != null && source != null && key != null && sink != null)          sink.register(source );
    }

    /** transfer under the names that the preference bindings and bound properties call. */
    public final void notifyChanged(T value, Object origin, Slot<T> source) {
        transfer(value, origin, source);
    }

    public final void notifyListeners(T value, Object origin, Slot<T> source) {
        transfer(value, origin, source);
    }

    @Override
    public Validator[] getValidators() {
        return null;
    }

    @Override
    public void removeListener(Callback<T> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void update(T value, Object origin) {
        transfer(value, origin, null);
    }

    @Override
    public Parameter2 getParameter() {
        return null;
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public Keyed getKeyed() {
        return input;
    }

    @Override
    public final String toString() {
        String key = getKey();
        return key == null ? super.toString() : key;
    }

    @Override
    public void reset(Object raw) {
        try {
            // Only a ClassCastException from the converter is caught and reported with the key and
            // raw input; the value then stays as it was and listeners hear nothing.
            transfer(converter.convert(raw), null, null);
        } catch (ClassCastException e) {
            CrashHandler.reportCaught(new Exception("Adapter: " + key + ", value: " + raw, e));
        }
    }

    /** Marks a constant that selects what a holder follows. */
    public @interface Marker {
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
