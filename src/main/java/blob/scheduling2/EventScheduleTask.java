/*
 * Stores a batch of events and then one request timestamped in the future, acting as a
 * Provider.Factory whose create always returns null.
 */
package blob.scheduling2;

import blob.provider3.Provider;
import blob.metrics.EncodedPayload;
import blob.store.EventStore;

public final class EventScheduleTask implements Provider.Factory {
   public final Scheduler service;
   public final Iterable events;
   public final EncodedPayload request;
   public final long delay;

   public EventScheduleTask(Scheduler service, Iterable events, EncodedPayload request, long delay) {
      this.service = service;
      this.events = events;
      this.request = request;
      this.delay = delay;
   }

   @Override
   public final Object create() {
      Scheduler service = this.service;
      EventStore store = service.store;
      store.saveAll(this.events);
      // The timestamp is the current time plus delay, e.g. 1000 + 500 saves at 1500.
      store.saveEvent(service.timeSource.getTime() + this.delay, this.request);
      return null;
   }
}
