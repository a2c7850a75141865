/*
 * Creates TaskScheduler instances from five suppliers: executor, event sink, job store, registry
 * and timer. The constructor only stores the suppliers; nothing is fetched until get is called.
 */
package blob.scheduling;

import blob.provider3.Provider;
import blob.events.EventSink;
import blob.inject.ScopedRef;
import blob.scheduling2.JobHandler;
import blob.metrics.ResultProvider;
import blob.provider2.Supplier;
import blob.registry.Registry;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements ScopedRef {
    public final Supplier<Executor> executorProvider;
    public final Supplier<EventSink> eventSinkProvider;
    public final ResultProvider storeProvider;
    public final Supplier<Registry> registryProvider;
    public final Supplier<Provider> timerProvider;

    public SchedulerFactory(Supplier executorProvider, Supplier eventSinkProvider, ResultProvider storeProvider, Supplier registryProvider, Supplier timerProvider) {
        this.executorProvider = executorProvider;
        this.eventSinkProvider = eventSinkProvider;
        this.storeProvider = storeProvider;
        this.registryProvider = registryProvider;
        this.timerProvider = timerProvider;
    }

    @Override
    public final Object get() {
        // Each get call asks every supplier again and builds a new TaskScheduler. The store result
        // is cast to JobHandler, so any other type throws ClassCastException.
        return new TaskScheduler(executorProvider.get(),
                eventSinkProvider.get(), (JobHandler) storeProvider.get(), registryProvider.get(), timerProvider.get());
    }
}
