/*
 * Immutable holder of the four collaborators a scheduler needs: an executor, the event store, the
 * job handler and a guard provider, all set once at construction.
 */
package blob.scheduling2;

import blob.provider3.Provider;
import blob.store.EventStore;

import java.util.concurrent.Executor;

public final class SchedulerComponents {
   public final Executor executor;
   public final EventStore store;
   public final JobHandler handler;
   public final Provider guard;

   public SchedulerComponents(Executor executor, EventStore store, JobHandler handler, Provider guard) {
      this.executor = executor;
      this.store = store;
      this.handler = handler;
      this.guard = guard;
   }
}
