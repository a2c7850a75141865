package blob.threading;

import blob.executors.SequencedExecutor;
import blob.r3.v;

/**
 * Gives access to a sequencer, a main-thread executor and a service executor, plus a way to run a
 * task in the background.
 */
public interface ExecutorProvider {
    v getSequencer();

    MainThreadExecutor getMainExecutor();

    SequencedExecutor getServiceExecutor();

    void executeOnBackground(Runnable runnable);
}
