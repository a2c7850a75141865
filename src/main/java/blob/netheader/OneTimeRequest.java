/*
 * WorkRequest subclass that adds nothing to the id, job spec and tags it passes up. Its builder
 * fixes the generic Builder's self type and result type to this pair.
 */
package blob.netheader;

import blob.spec.JobSpec;

import java.util.LinkedHashSet;
import java.util.UUID;

public final class OneTimeRequest extends WorkRequest {

    public OneTimeRequest(UUID id, JobSpec workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }

    public static final class OneTimeRequestBuilder extends WorkRequest.Builder<OneTimeRequest.OneTimeRequestBuilder, OneTimeRequest> {
        public OneTimeRequestBuilder(Class clazz) {
            super(clazz);
        }

    }

}
