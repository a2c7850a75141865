package blob.netheader;

import blob.workdata.WorkSpecRecord;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Request holding an id, a work spec and tags. Its builder takes a class.
 */
public final class OneTimeRequest extends BaseWorkRequest {

    public OneTimeRequest(UUID id, WorkSpecRecord workSpec, LinkedHashSet tags) {
        super(id, workSpec, tags);
    }

    public static final class OneTimeRequestBuilder extends BaseWorkRequest.Builder<OneTimeRequest.OneTimeRequestBuilder, OneTimeRequest> {
        public OneTimeRequestBuilder(Class clazz) {
            super(clazz);
        }

    }

}
