/*
 * ArrayList that reports its own structural changes to registered ListListener objects and serves
 * as the base for lists that mirror other lists. Inserts call onInserted; removals call onRemoving
 * before and onRemoved after the change; set calls onReplaced. Single-element changes pass the
 * element, while batch changes pass null, so listeners read the range themselves. Registration and
 * each notification pass hold the monitor of the listeners list.
 */
package blob.observable;

import blob.counter.BaseCounter;
import blob.binding7.ListListener;
import blob.reactive.ReactiveList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ObservableList<T> extends ArrayList<T> implements ReactiveList<T>, blob.binding7.ObservableList<T> {
    public final String key;
    public final BaseCounter host;
    /**
     * Raw list of ListListener objects, guarded by its own monitor.
     */
    public final ArrayList listeners = new ArrayList();

    /**
     * Removes the first element equal to t, and that removal notifies this list's own listeners.
     * A batch removal passes a null t; then every element that the source no longer holds goes.
     */
    public void onRemoved(T t, ReactiveList<T> observableList, int start, int count) {
        if (t != null) {
            remove(t);
            return;
        }
        for (int i = size() - 1; i >= 0; i--) {
            if (!observableList.contains(get(i))) {
                remove(i);
            }
        }
    }

    public ObservableList() {
        this.key = null;
        this.host = null;
    }

    public ObservableList(int initialCapacity) {
        super(initialCapacity);
        this.key = null;
        this.host = null;
    }

    /**
     * Registers this list on the host through host.items, so host must not be null here.
     */
    public ObservableList(String key, BaseCounter host) {
        this.key = key;
        this.host = host;
        host.items = this;
    }

    @Override
    public final boolean addAll(int index, Collection<? extends T> c) {
        boolean result = super.addAll(index, c);
        if (result) {
            notifyInsert(index, c.size(), null);
        }
        return result;
    }

    // Listeners whose onInserted returns true are unregistered.
    public final void notifyInsert(int start, int count, Object t) {
        synchronized (this.listeners) {
            Iterator iterator = this.listeners.iterator();
            while (iterator.hasNext()) {
                if (((ListListener) iterator.next()).onInserted(t, this, start, count)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean add(T t) {
        super.add(t);
        notifyInsert(size() - 1, 1, t);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends T> c) {
        int s = size();
        boolean result = super.addAll(c);
        if (result) {
            // Example: size 3 plus two added items gives diff 2, reported as one batch event at
            // index 3 with null; a single added item is reported with the element itself.
            int diff = size() - s;
            if (diff == 1) {
                notifyInsert(s, 1, get(s));
                return true;
            }
            notifyInsert(s, diff, null);
        }
        return result;
    }

    public final void notifyRemoving(int start, int count) {
        // Called before elements leave, so listeners can still read them; unlike notifyInsert, it
        // never unregisters a listener.
        synchronized (this.listeners) {
            ArrayList<ListListener<T>> list = this.listeners;
            int size = list.size();
            int i = 0;
            while (i < size) {
                list.get(i).onRemoving(this, start, count);
                i++;
            }
        }
    }

    public final void notifyRemoved(int start, int count, Object t) {
        synchronized (this.listeners) {
            ArrayList<ListListener> list = this.listeners;
            int size = list.size();
            int i = 0;
            while (i < size) {
                list.get(i).onRemoved(t, this, start, count);
                i++;
            }
        }
    }

    @Override
    public void clear() {
        // Listeners always get onRemoving, even for an empty list, but get onRemoved only when
        // something was removed.
        int s = size();
        notifyRemoving(0, s);
        super.clear();
        if (s != 0) {
            notifyRemoved(0, s, null);
        }
    }

    @Override
    public final String getKey() {
        return this.key;
    }

    @Override
    public final boolean remove(Object o) {
        int index = indexOf(o);
        if (index >= 0) {
            remove(index);
            return true;
        }
        return false;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        // A range removal is reported with a null element; toIndex is exclusive.
        int count = toIndex - fromIndex;
        notifyRemoving(fromIndex, count);
        super.removeRange(fromIndex, toIndex);
        notifyRemoved(fromIndex, count, null);
    }

    @Override
    public final T set(int index, T element) {
        // Listeners get the old and new value at the same index, even when both are equal.
        T old = super.set(index, element);
        synchronized (this.listeners) {
            ArrayList<ListListener<T>> list = this.listeners;
            int size = list.size();
            int i = 0;
            while (i < size) {
                list.get(i).onReplaced(old, element, this, index);
                i++;
            }
        }
        return old;
    }

    @Override
    public void addListener(ListListener<T> listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
        this.listeners.size();
    }

    @Override
    public void removeListener(ListListener<T> listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public final void add(int index, T element) {
        super.add(index, element);
        notifyInsert(index, 1, element);
    }

    @Override
    public final T remove(int index) {
        notifyRemoving(index, 1);
        T removed = super.remove(index);
        notifyRemoved(index, 1, removed);
        return removed;
    }

    @Override
    public final BaseCounter getHost() {
        return this.host;
    }
}
