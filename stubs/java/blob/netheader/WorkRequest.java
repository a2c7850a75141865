package blob.netheader;

import blob.spec.JobSpec;

import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * Stand-in for androidx.work's WorkRequest (the project's copy of WorkManager lacks it): an id,
 * the work spec and the tags of one piece of work. Its Builder fills the spec for a worker class.
 */
public abstract class WorkRequest {
    public final UUID id;
    public final JobSpec spec;
    public final LinkedHashSet tags;

    public WorkRequest(UUID id, JobSpec spec, LinkedHashSet tags) {
        this.id = id;
        this.spec = spec;
        this.tags = tags;
    }

    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        public final UUID id = UUID.randomUUID();
        public final JobSpec spec;
        public final LinkedHashSet tags = new LinkedHashSet();
        public boolean backoffCriteriaSet;

        public Builder(Class workerClass) {
            this.spec = new JobSpec(id.toString(), workerClass.getName());
            tags.add(workerClass.getName());
        }

        /** Builds the one-time request, the only kind that the program makes. */
        public final W build() {
            if (backoffCriteriaSet && spec.constraints.requiresDeviceIdle) {
                throw new IllegalArgumentException("Cannot set backoff criteria on an idle mode job");
            }
            return (W) new OneTimeRequest(id, spec, tags);
        }
    }
}
