package blob.channelstrip2;

/*
 * Code that the shrinker had merged into ConfirmRemoveAction and that nothing of the app calls: a
 * library copy (the event-scheduling step of the Google datatransport runtime, implementing
 * blob.provider3.Provider.Factory), whose only creator is the mode-1 step of layout2.ActionTask,
 * itself moved to the left-out layout2/ActionTaskLibraryCopies.java and reached only through
 * scheduling.TaskScheduler, which only the left-out scheduling.SchedulerFactory creates. It stays
 * out of the build (README).
 */

import blob.metrics.EncodedPayload;
import blob.metrics.PayloadHandler;
import blob.scheduling.TaskScheduler;

final class ConfirmRemoveActionLibraryCopies {
    /**
     * Registers the handler, then stores 1 for the payload; always returns null.
     */
    @Override
    public Object create() {
        ((TaskScheduler) first).registry.register(((EncodedPayload) second), ((PayloadHandler) third));
        ((TaskScheduler) first).store.put(((EncodedPayload) second), 1);
        return null;
    }
}
