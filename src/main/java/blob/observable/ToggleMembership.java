/*
 * Boolean value that mirrors whether item is in list: it starts as list.contains(item), and
 * setting it adds or removes the item.
 */
package blob.observable;

import blob.pref.ValueHolder;

import java.util.List;

public final class ToggleMembership<T> extends ValueHolder {
    public final Integer item;
    public final List<T> list;

    public ToggleMembership(Integer item, List list) {
        super(Boolean.valueOf(list.contains(item)));
        this.item = item;
        this.list = list;
    }

    @Override
    public final void set(Object old, Object result) {
        // The first argument is the new Boolean value, passed to transfer before the list changes.
        Boolean value = (Boolean) old;
        transfer(value, result, this);
        boolean b = value;
        Integer item = this.item;
        List<T> list = this.list;
        if (b) {
            list.add((T) item);
        } else {
            // Because item is typed Integer, this resolves to remove(Object) and drops the value's
            // first occurrence, not an index.
            list.remove(item);
        }
    }
}
