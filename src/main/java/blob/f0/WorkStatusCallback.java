/*
 * Notified with a work spec when it finishes, and whether scheduling is needed.
 */
package blob.f0;

import blob.model.WorkSpec;

public interface WorkStatusCallback {
    void onWorkFinished(WorkSpec spec, boolean needsScheduling);
}
