/*
 * Builds a fresh Scheduler each time get() is called, from seven injected suppliers plus a new
 * SettingsCodec and a new AppConfigurator.
 */
package blob.scheduling2;

import android.content.Context;

import blob.d4.SettingsCodec;
import blob.provider3.Provider;
import blob.inject.ScopedRef;
import blob.metrics.JobHandlerProvider;
import blob.netheader.AppConfigurator;
import blob.provider2.Supplier;
import blob.sources.ClockSource;
import blob.store.Config;
import blob.store.EventStore;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements ScopedRef {
   public final Supplier<Context> context;
   public final Supplier<ClockSource> clock;
   public final Supplier<EventStore> store;
   public final JobHandlerProvider handlerProvider;
   public final Supplier<Executor> executor;
   public final Supplier<Provider> guard;
   public final Supplier<Config> config;

   public SchedulerFactory(Supplier context, Supplier clock, Supplier store, JobHandlerProvider handlerProvider, Supplier executor, Supplier guard, Supplier config) {
      this.context = context;
      this.clock = clock;
      this.store = store;
      this.handlerProvider = handlerProvider;
      this.executor = executor;
      this.guard = guard;
      this.config = config;
   }

   @Override
   public final Object get() {
      // Each supplier is read once, in the order shown, on every call.
      Context context = this.context.get();
      ClockSource clock = this.clock.get();
      EventStore store = this.store.get();
      // As in SchedulerComponentsFactory, the handler provider must yield a JobHandler or the cast
      // throws.
      JobHandler handler = (JobHandler)this.handlerProvider.get();
      Executor executor = this.executor.get();
      Provider guard = this.guard.get();
      // The codec and the configurator are never taken from suppliers, so each scheduler receives
      // new instances of both.
      SettingsCodec settings = new SettingsCodec();
      AppConfigurator configurator = new AppConfigurator();
      Config config = this.config.get();
      // The arguments must follow the Scheduler constructor's order, with config last, after the
      // two new objects.
      Scheduler scheduler = new Scheduler(context, clock, store, handler, executor, guard, settings, configurator, config);
      return scheduler;
   }
}
