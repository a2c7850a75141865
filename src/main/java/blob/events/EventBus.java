package blob.events;

import blob.diagnostics.OverflowingExecutor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Numbered app events. A handler subscribes to an event number, and postDispatch hands the two
 * values to every handler of that number on the scheduler's thread, in subscription order. A
 * subscription under number 0 receives every event. Callers subscribe under the names subscribe,
 * postEvent and register, unsubscribe under unsubscribe, postTask and unregister, and post under
 * postDispatch and dispatch.
 */
public class EventBus implements Dispatchable {
    public interface Handler2 {
        void handle(int code, Object first, Object second);
    }

    public interface Handler extends Handler2 {
    }

    public interface Listener extends Handler2 {
    }

    public interface StageListing extends Handler2 {
    }

    /**
     * One subscription: the event number and its handler.
     */
    public static final class HandlerTask {
        public final int code;
        public final Handler2 handler;

        public HandlerTask(int code, Handler2 handler) {
            this.code = code;
            this.handler = handler;
        }

        public final boolean accepts(int event) {
            return code == 0 || code == event;
        }
    }

    public final OverflowingExecutor scheduler;
    public final CopyOnWriteArrayList<HandlerTask> listeners = new CopyOnWriteArrayList<>();

    public EventBus(OverflowingExecutor scheduler) {
        this.scheduler = scheduler;
    }

    public final void subscribe(int code, Handler2 handler) {
        listeners.add(new HandlerTask(code, handler));
    }

    public final void postEvent(int code, Handler2 handler) {
        subscribe(code, handler);
    }

    public final void register(int code, Handler2 handler) {
        subscribe(code, handler);
    }

    /**
     * Drops the handler's subscription to this number; other numbers stay.
     */
    public final void unsubscribe(int code, Handler2 handler) {
        for (HandlerTask task : listeners) {
            if (task.code == code && task.handler == handler) {
                listeners.remove(task);
                return;
            }
        }
    }

    /**
     * Drops every subscription, of every number; used when the service owning the bus is disposed.
     */
    public final void unsubscribeAll() {
        listeners.clear();
    }

    public final void postTask(int code, Handler2 handler) {
        unsubscribe(code, handler);
    }

    public final void unregister(int code, Handler2 handler) {
        unsubscribe(code, handler);
    }

    /**
     * Queues the event; handlers subscribed when it runs receive it.
     */
    public final void postDispatch(final int code, final Object first, final Object second) {
        scheduler.post(() -> {
            for (HandlerTask task : listeners) {
                if (task.accepts(code)) {
                    task.handler.handle(code, first, second);
                }
            }
        });
    }

    public final void dispatch(int code, Object first, Object second) {
        postDispatch(code, first, second);
    }
}
