package blob.threading;

import java.util.concurrent.Executor;

// Runs tasks on the main looper of the owning provider.
public final class MainThreadExecutor implements Executor {
    private final DefaultExecutorProvider provider;

    public MainThreadExecutor(final DefaultExecutorProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void execute(final Runnable runnable) {
        // Returns at once. The runnable runs later on the main thread, after messages already
        // queued.
        this.provider.mainHandler.post(runnable);
    }

}
