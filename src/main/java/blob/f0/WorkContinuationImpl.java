/*
 * Holds a list of work requests to enqueue, with the KEEP policy. The constructor records each
 * request's id as a string in both ids and allIds, in request order, so the two lists start out
 * equal. ContinuationRunnable compares ids against collectIds to detect cycles.
 */
package blob.f0;

import blob.netheader.ExistingPolicy;
import blob.netheader.NetHeaderBase;
import blob.netheader.WorkLogger;
import blob.netheader.WorkRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WorkContinuationImpl extends NetHeaderBase {
    public boolean hasEnqueued;
    public final ArrayList ids;
    public final List<? extends WorkRequest> requests;
    public final ArrayList allIds;
    public final WorkManagerImpl workManagerImpl;
    public final ExistingPolicy existingPolicy;

    static {
        WorkLogger.tag("WorkContinuationImpl");
    }

    public static HashSet collectIds(WorkContinuationImpl workContinuationImpl) {
        return new HashSet();
    }

    public WorkContinuationImpl(WorkManagerImpl workManagerImpl, List<? extends WorkRequest> requests) {
        super(0);
        this.workManagerImpl = workManagerImpl;
        this.existingPolicy = ExistingPolicy.KEEP;
        this.requests = requests;
        this.ids = new ArrayList(requests.size());
        this.allIds = new ArrayList();

        for (int i = 0; i < requests.size(); i++) {
            Object request = requests.get(i);
            // Ids are stored as strings from id.toString(), so lookups must use the same string
            // form.
            String aid = ((WorkRequest) request).id.toString();

            this.ids.add(aid);
            this.allIds.add(aid);
        }
    }

    public WorkContinuationImpl() {
        super(0);
        throw null;
    }
}
