/*
 * Assembles a new SchedulerComponents on every get() by pulling each collaborator from its
 * supplier.
 */
package blob.scheduling2;

import blob.provider3.Provider;
import blob.inject.ScopedRef;
import blob.metrics.JobHandlerProvider;
import blob.provider2.Supplier;
import blob.store.EventStore;

import java.util.concurrent.Executor;

public final class SchedulerComponentsFactory implements ScopedRef {
   public final Supplier<Executor> executorProvider;
   public final Supplier<EventStore> storeProvider;
   public final JobHandlerProvider handlerProvider;
   public final Supplier<Provider> guardProvider;

   public SchedulerComponentsFactory(Supplier executorProvider, Supplier storeProvider, JobHandlerProvider handlerProvider, Supplier guardProvider) {
      this.executorProvider = executorProvider;
      this.storeProvider = storeProvider;
      this.handlerProvider = handlerProvider;
      this.guardProvider = guardProvider;
   }

   @Override
   public final Object get() {
      // Suppliers are called in the order executor, store, handler, guard, each once per get(), so
      // any per-call creation they do happens on every assembly.
      Executor executor = this.executorProvider.get();
      EventStore store = this.storeProvider.get();
      // The handler provider's result is cast, so it must return a JobHandler or this throws
      // ClassCastException.
      JobHandler handler = (JobHandler)this.handlerProvider.get();
      Provider guard = this.guardProvider.get();
      SchedulerComponents components = new SchedulerComponents(executor, store, handler, guard);
      return components;
   }
}
