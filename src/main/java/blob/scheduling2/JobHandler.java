/*
 * Contract for scheduling a job for an encoded event at an attempt number.
 */
package blob.scheduling2;

import blob.metrics.EncodedPayload;

public interface JobHandler {
   void scheduleJob(EncodedPayload event, int attempt);

   void scheduleJobIfNeeded(EncodedPayload event, int attempt, boolean force);
}
