package blob.scheduling2;

import blob.metrics.Event;

/**
 * Callers in this package raise the attempt number by one per retry.
 */
public interface JobHandler {
   void scheduleJob(Event event, int attempt);

   void scheduleJobIfNeeded(Event event, int attempt, boolean force);
}
