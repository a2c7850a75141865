package blob.queue;

/*
 * The default case of another version that the shrinker had merged into TaskRunner and that nothing
 * selects. Every creator of blob.queue.TaskRunner passes a constant kind from 0 to 8, and each of
 * those has its own case, so the default of run() is never reached. Its type stands in no file. It
 * stays out of the build (README).
 */

import blob.triggers.TriggerHandler;

final class TaskRunnerOtherVersions {
    // TaskRunner.run(), switch (kind):
    void cases0(int kind) {
        switch (kind) {
            default:
                TriggerHandler h = (TriggerHandler) target;
                // Disabled triggers are ignored.
                if (h.enabled) {
                    h.listener.onTrigger();
                }
                break;
        }
    }
}
