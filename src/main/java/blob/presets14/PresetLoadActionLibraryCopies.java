package blob.presets14;

/*
 * Code that the shrinker had merged into PresetLoadAction and that nothing of the app calls: a library
 * copy (the offline retry of an event-upload scheduler, implementing blob.provider3.Provider.Factory),
 * whose only caller is blob.scheduling2.ConnectivityCheckTask, which nothing creates, and whose
 * scheduler type stands in no file. It stays out of the build (README).
 */

import blob.metrics.EncodedPayload;
import blob.scheduling.Scheduler;

final class PresetLoadActionLibraryCopies {
   @Override
   public Object create() {
      Scheduler scheduler = (Scheduler)this.target;
      EncodedPayload payload = (EncodedPayload)this.argument;
      // The index is the attempt count, so index 2 reschedules as attempt 3. Always returns null.
      scheduler.handler.scheduleJob(payload, this.index + 1);
      return null;
   }
}
