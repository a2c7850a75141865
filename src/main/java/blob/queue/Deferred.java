/*
 * A value holder resolved once by a producer and read by consumers, either through listeners or by
 * blocking in await. resolve, addListener and await all synchronize on the instance, so a listener
 * sees the value whether it is added before or after resolution. AllDeferred counts its inputs
 * down through StepCallback kind 0 and resolves with their values as a list.
 */
package blob.queue;

import blob.util2.Action;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Deferred<T> {
    /** Resolves with the values of all given deferreds once each of them has resolved. */
    public static final class AllDeferred<T> extends Deferred<List<T>> {

        /**
         * Inputs not yet resolved; the callback that brings it to zero calls complete.
         */
        public final AtomicInteger pending = new AtomicInteger();

        public final ArrayList<Deferred<T>> items;

        public AllDeferred(ArrayList<Deferred<T>> deferreds) {
            pending.set(deferreds.size());
            this.items = deferreds;
            for (int i = 0, s = deferreds.size(); i < s; i++)
                deferreds.get(i).addListener(new StepCallback(0, this));
            // With no inputs no callback ever fires, so it resolves at once with an empty list.
            if (deferreds.isEmpty()) {
                complete();
            }
        }

        /**
         * Values keep input order: result index i comes from items index i.
         */
        public final void complete() {
            ArrayList<T> entries = new ArrayList<>();
            for (int i = 0, s = items.size(); i < s; i++) {
                entries.add(items.get(i).value);
            }
            resolve(entries);
        }
    }


    public T value;
    public LinkedList<Action.Consumer2<T>> listeners;
    public boolean resolved;

    public static <T> Deferred<T> of(final T r) {
        Deferred<T> d = new Deferred<>();
        d.value = r;
        d.resolved = true;
        return d;
    }

    public Deferred() {
        resolved = false;
    }

    /**
     * Listeners run on the resolving thread while the lock is held, after waiters in await are
     * woken.
     */
    public final void resolve(final T t) {
        value = t;
        synchronized (this) {
            resolved = true;
            notifyAll();
            if (listeners != null)
                for (final Action.Consumer2<T> l : listeners) {
                    l.accept(t);
                }
        }
    }

    /**
     * When already resolved, the listener runs immediately on the caller's thread instead of being
     * queued.
     */
    public final void addListener(Action.Consumer2<T> listener) {
        synchronized (this) {
            if (resolved) {
                listener.accept(value);
            } else {
                if (listeners != null)
                    listeners.add(listener);
                else {
                    listeners = new LinkedList<>();
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * An interrupt does not end the wait; the flag is set again once the value arrives.
     */
    public final T await() {
        synchronized (this) {
            if (resolved) {
                return value;
            }
            boolean interrupted = false;
            while (!resolved) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return value;
        }
    }
}
