/*
 * Starts a block on a task executor and returns at once. It creates a live state and a
 * future-backed completer and hands both to a TracedWorkRunnable. That runnable then goes to the
 * executor, which must be a SerialExecutor.
 */
package blob.netheader;

import blob.d4.SettingsCodec;
import blob.functions.Block;
import blob.futures.Completer;
import blob.futures.SafeFuture;
import blob.a3.Unit;
import blob.lifecycle2.StateLiveData;
import blob.threading.TaskExecutor;
import blob.workexec.SerialExecutor;

public final class WorkEnqueuer {
    public static final WorkResult enqueue(SettingsCodec tracer, String workName, TaskExecutor taskExecutor, Block block) {
        StateLiveData state = new StateLiveData<>(0);
        Completer completer = new Completer<>();
        SafeFuture future = completer.future = new SafeFuture<>(completer);
        completer.tag = MultiFactory.class;
        try {
            TracedWorkRunnable workRunner = new TracedWorkRunnable(tracer, workName, block, state, completer);
            ((SerialExecutor) taskExecutor).execute(workRunner);
            Unit unit = Unit.INSTANCE;
            if (unit != null) {
                completer.tag = unit;
            }
        } catch (Exception e) {
            // A failed hand-off, including a ClassCastException from a different executor type,
            // fails the future instead of propagating.
            future.setException(e);
        }
        return new WorkResult();
    }
}
