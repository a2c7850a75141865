package blob.pending;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultReleaser {
    public final BasePendingResult result;

    public ResultReleaser(BasePendingResult basePendingResult) {
        this.result = basePendingResult;
    }

    @Override
    public final void finalize() throws Throwable {
        // Runs only when the collector finalizes this holder, and before the superclass finalizer.
        BasePendingResult.releaseResult(this.result.result);
        super.finalize();
    }
}
