/*
 * Holds a non-null ServiceAvailability together with an empty sparse int array for per-key counts.
 */
package blob.gms;

import android.util.SparseIntArray;
import blob.bytes2.ServiceAvailability;

public final class ResourceTracker {
    public final ServiceAvailability config;
    public final SparseIntArray counts = new SparseIntArray();

    public ResourceTracker(ServiceAvailability callbacks) {
        // A null argument is passed to Checks.requireNotNull before any field is set.
        Checks.requireNotNull(callbacks);
        config = callbacks;
    }
}
