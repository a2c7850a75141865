/*
 * Presents a Slot of one type as a Slot of another. Reads pass the source's value through
 * fromSource and writes pass the new value through toSource, while keys, validators, labels and
 * similar calls go straight to the wrapped source. The first added listener registers this object
 * with the source, and removing the last one unregisters it. Source changes arrive in
 * onValueChanged, which reads the converted value again and passes it to a copy of the listener
 * list. The base conversions return null, so subclasses override them.
 */
package blob.wing;

import blob.channel11.EqDefaults;
import blob.model.DataModelLeaf;
import blob.model.Keyed;
import blob.param4.Parameter2;
import blob.value.TypedValue;
import blob.validate.Validator;
import blob.binding7.Callback;
import blob.binding7.Slot;

import java.util.ArrayList;

/**
 * Shows a Slot<S> as a Slot<D> through toSource and fromSource. This object listens
 * to the wrapped source only while it has at least one listener of its own.
 */
public abstract class ForwardingSource<D,S> implements Slot<D>, Callback<S> {
    /**
     * Not final: register and unregister act on whichever source is stored when they run.
     */
    public Slot<S> source;
    /**
     * Every read and write of this list synchronizes on the list itself.
     */
    public final ArrayList<Callback<D>> listeners = new ArrayList<>();

    public ForwardingSource(Slot<S> source) {
        this.source = source;
    }

    /**
     * Subclasses override register and unregister to listen to more slots as well, and must call
     * super to keep the source registration.
     */
    public void register() {
        source.addListener(this);
    }

    public void unregister() {
        source.removeListener(this);
    }

    @Override
    public final byte[] toBytes() {
        return source.toBytes();
    }

    @Override
    public String getKey() {
        return source.getKey();
    }

    @Override
    public void addListener(Callback<D> listener) {
        // A null listener is reported through EqDefaults.fail and is never added.
        if(listener == null) {
            EqDefaults.fail("Null listener not allowed");
        }  else {
            synchronized(listeners) {
                // Checking for the first listener under the lock means two concurrent first adds
                // register only once.
                if(listeners.isEmpty()) {
                    register();
                }
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(Callback<D> listener) {
        boolean remove;
        synchronized(listeners) {
            listeners.remove(listener);
            remove = listeners.isEmpty();
        }
        // Unregistering happens outside the lock, as the source calls notifyChanged under its own
        // lock. Removing a listener that isn't present from an empty list still unregisters.
        if(remove) {
            unregister();
        }
    }

    @Override
    public final void assign(TypedValue value) {
        source.assign(value);
    }

    @Override
    public void set(D value, Object source) {
        // The parameter shadows the field, so this.source names the wrapped slot and source is the
        // change origin passed on.
        this.source.set(toSource(value), source);
    }

    @Override
    public void transfer(D value, Object source, Slot<D> origin) {
    }

    @Override
    public void update(D value, Object source) {
        this.source.update(toSource(value), source);
    }

    @Override
    public Validator[] getValidators() {
        return source.getValidators();
    }

    @Override
    public void reset(Object fallback) {
        source.reset(fallback);
    }

    @Override
    public final void attach(DataModelLeaf to) {
        source.attach(to);
    }

    @Override
    public Keyed getKeyed() {
        return source.getKeyed();
    }

    @Override
    public Parameter2 getParameter() {
        return source.getParameter();
    }

    @Override
    public String getLabel() {
        return source.getLabel();
    }

    @Override
    public D get() {
        // Converts again on every read; nothing is cached.
        return fromSource(source.get());
    }

    public final String getId() {
        return getKey();
    }

    @Override
    public void onValueChanged(S value, Object source) {
        // The source's value is discarded, and notifyChanged reads the converted value again
        // through get.
        notifyChanged(source);
    }

    @Override
    public void notifyChanged(Object source) {
        // The value is read once, before the lock, so every listener gets the same value.
        // Iterating a copy lets a listener remove itself during the callback, though callbacks
        // still run while the list lock is held.
        D value = get();
        synchronized(listeners) {
            ArrayList<Callback<D>> snapshot = new ArrayList<>(listeners);
            for(int i = 0; i < snapshot.size(); i++) {
                Callback<D> l = snapshot.get(i);
                l.onValueChanged(value, source);
            }
        }
    }

    /**
     * The base returns null, so a subclass that does not override this writes null into the
     * source.
     */
    public S toSource(D value) {
        return null;
    }

    public D fromSource(S value) {
        return null;
    }

    /**
     * Drops every listener at once and unregisters whatever the listener count was.
     */
    public void getRoot() {
        synchronized(listeners) {
            listeners.clear();
        }
        unregister();
    }
}
