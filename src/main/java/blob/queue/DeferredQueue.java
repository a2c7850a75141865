package blob.queue;

import blob.netconstraints.ResultCallback;
import blob.util2.Supplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A list that may be walked while it is changed. Readers raise depth before walking items and
 * call flush after; while depth is above 0, add and post are held back and run at the flush that
 * brings depth back to 0. onAdd hears of every item added, onRemove of every item that post
 * removes. Readers on other threads may walk at any time, so a change builds a new list under the
 * lock and a walk keeps the list it started on.
 */
public final class DeferredQueue<T> {
    public final AtomicInteger depth = new AtomicInteger();
    public volatile LinkedList<T> items = new LinkedList<>();
    public final ResultCallback<T> onRemove;
    public final ResultCallback<T> onAdd;
    public final ArrayList<Runnable> held = new ArrayList<>();

    public DeferredQueue(ResultCallback<T> onRemove, ResultCallback<T> onAdd) {
        this.onRemove = onRemove;
        this.onAdd = onAdd;
    }

    public void add(T item) {
        run(() -> {
            synchronized (held) {
                LinkedList<T> next = new LinkedList<>(items);
                next.add(item);
                items = next;
            }
            onAdd.accept(item);
        });
    }

    /**
     * Removes every item for which filter gives true.
     */
    public void post(Supplier.Mapper<?, T> filter) {
        run(() -> {
            LinkedList<T> removed = new LinkedList<>();
            synchronized (held) {
                LinkedList<T> next = new LinkedList<>(items);
                for (Iterator<T> it = next.iterator(); it.hasNext(); ) {
                    T item = it.next();
                    if (Boolean.TRUE.equals(filter.get(item))) {
                        it.remove();
                        removed.add(item);
                    }
                }
                items = next;
            }
            for (T item : removed) {
                onRemove.accept(item);
            }
        });
    }

    /**
     * Ends one walk; the last one runs the changes held back meanwhile, in their order.
     */
    public void flush() {
        if (depth.decrementAndGet() > 0) {
            return;
        }
        ArrayList<Runnable> work;
        synchronized (held) {
            work = new ArrayList<>(held);
            held.clear();
        }
        for (Runnable r : work) {
            r.run();
        }
    }

    private void run(Runnable change) {
        synchronized (held) {
            if (depth.get() > 0) {
                held.add(change);
                return;
            }
        }
        change.run();
    }
}
