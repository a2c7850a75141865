/*
 * Bundles the executors handed out through ExecutorProvider: a Handler on the main looper, a
 * MainThreadExecutor that posts to it, and a SequencedExecutor wrapping the given service. Work
 * passed to executeOnBackground goes to that SequencedExecutor.
 */
package blob.threading;

import android.os.Handler;
import android.os.Looper;

import blob.executors.SequencedExecutor;
import blob.r3.v;

import java.util.concurrent.ExecutorService;

public final class DefaultExecutorProvider implements ExecutorProvider {
    public final v sequencer;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Field initializers run before the constructor body, so mainHandler already exists when the
     * MainThreadExecutor receives this.
     */
    public final MainThreadExecutor mainExecutor = new MainThreadExecutor(this);
    public final SequencedExecutor serviceExecutor;

    public DefaultExecutorProvider(ExecutorService service) {
        SequencedExecutor serviceExecutor2 = new SequencedExecutor(service);
        this.serviceExecutor = serviceExecutor2;
        this.sequencer = blob.a3.a.h(serviceExecutor2);
    }

    @Override
    public final v getSequencer() {
        return this.sequencer;
    }

    @Override
    public final MainThreadExecutor getMainExecutor() {
        return this.mainExecutor;
    }

    @Override
    public final SequencedExecutor getServiceExecutor() {
        return this.serviceExecutor;
    }

    @Override
    public final void executeOnBackground(Runnable runnable) {
        this.serviceExecutor.execute(runnable);
    }

}
