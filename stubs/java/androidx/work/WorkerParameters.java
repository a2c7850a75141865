package androidx.work;

import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stand-in for androidx.work.WorkerParameters (Google's library is not served here): the id, input
 * data and background executor that a worker is built with.
 */
public final class WorkerParameters {
    public final UUID mId;
    public final Data mInputData;
    public final Executor mBackgroundExecutor;

    public WorkerParameters(UUID id, Data inputData, Executor backgroundExecutor) {
        this.mId = id;
        this.mInputData = inputData;
        this.mBackgroundExecutor = backgroundExecutor;
    }
}
