package blob.spec;

import androidx.work.Data;

import blob.netheader.BackoffMode;
import blob.netheader.Constraints;

import java.util.Collections;

/**
 * Stand-in for androidx.work's WorkSpec (the project's copy of WorkManager lacks it): what a
 * request runs (worker class and input), under which constraints, and how it backs off when the
 * worker asks for a retry.
 */
public final class JobSpec {
    /** Longest delay before a retry: five hours. */
    public static final long MAX_BACKOFF_MILLIS = 5 * 60 * 60 * 1000L;

    public final String id;
    public final String workerClassName;
    public Data input = new Data(Collections.emptyMap());
    public Constraints constraints = Constraints.DEFAULT;
    public BackoffMode backoffPolicy = BackoffMode.EXPONENTIAL;
    public long backoffDelay = 30000L;
    /** Runs that ended in a retry so far. */
    public int runAttemptCount;

    public JobSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }

    /** The delay before the next run, after runAttemptCount retries. */
    public long nextBackoffDelay() {
        long delay = backoffPolicy == BackoffMode.LINEAR ? backoffDelay * runAttemptCount
                : (long) Math.scalb((float) backoffDelay, runAttemptCount - 1);
        return Math.min(delay, MAX_BACKOFF_MILLIS);
    }
}
