/*
 * Fails outstanding pending results and task completions with one status. Both maps are weakly
 * keyed, so an entry drops out once its key is otherwise unreachable. Each Boolean value marks
 * whether failAll fails that entry when it is not forced.
 */
package blob.pending;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import blob.client.ApiStatusException;
import blob.tasks.TaskCompletion;

public final class ListenerRegistry {
    public final Map pendingResults = Collections.synchronizedMap(new WeakHashMap());
    public final Map pendingCallbacks = Collections.synchronizedMap(new WeakHashMap());

    public final void failAll(boolean forceFailAll, Status status) {
        Map hashMap;
        // Each map is copied while holding the map's own lock, which is the lock synchronizedMap
        // uses. The copy is a consistent snapshot, so the failure calls below run without that
        // lock and without racing later adds or removes.
        synchronized (this.pendingResults) {
            hashMap = new HashMap(this.pendingResults);
        }
        Map hashMap2;
        synchronized (this.pendingCallbacks) {
            hashMap2 = new HashMap(this.pendingCallbacks);
        }

        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Example: with forceFailAll false, an entry mapped to false stays pending and one
            // mapped to true is failed.
            if (forceFailAll || ((Boolean) entry.getValue()).booleanValue()) {
                ((BasePendingResult) entry.getKey()).setFailedResult(status);
            }
        }
        // Task completions receive the status wrapped in an ApiStatusException rather than a
        // failed result.
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap2.entrySet()) {
            if (forceFailAll || ((Boolean) entry2.getValue()).booleanValue()) {
                ((TaskCompletion) entry2.getKey()).setException(new ApiStatusException(status));
            }
        }
    }
}
