/*
 * Starts a suspendable block as a deferred job in the given coroutine context and exposes it as a
 * SafeFuture backed by a Completer. During setup the completer's tag is MultiFactory.class. Once
 * the job is started, the tag is replaced by the deferred handle.
 */
package blob.netheader;

import blob.context.ContextMap;
import blob.coroutines.JobHandle;
import blob.coroutines.ScopeFactory;
import blob.coroutines.StartMode;
import blob.functions.Function2;
import blob.futures.Completer;
import blob.futures.PendingFuture;
import blob.futures.SafeFuture;
import blob.format.SerialHelper;
import blob.suspend.SuspendBlock;
import blob.tasks.JobCancelRunnable;

public final class WorkLauncher {

    public static SafeFuture launch(ContextMap coroutineContext, Function2 block) {
        StartMode start = StartMode.DEFAULT;
        SuspendBlock suspendBlock = (SuspendBlock) block;

        Completer completer = new Completer<>();
        SafeFuture future = new SafeFuture<>(completer);
        completer.future = future;
        completer.tag = MultiFactory.class;
        try {
            // The context's job is wrapped in a JobCancelRunnable and attached to the completer's
            // cancellation future on DirectExecutor. This happens before the block starts, so the
            // listener is in place for the whole run.
            JobHandle job = coroutineContext.lookup(JobHandle.Keys.JOB);
            JobCancelRunnable suspendPromise = new JobCancelRunnable(1, job);
            DirectExecutor handler = DirectExecutor.INSTANCE;
            PendingFuture onCancel = completer.cancellationFuture;
            if (onCancel != null) {
                onCancel.addListener(suspendPromise, handler);
            }
            completer.tag = SerialHelper.createDeferred(ScopeFactory.create(coroutineContext), null, start, new CompleterBlock((Function2) suspendBlock, completer, null), 1);
            return future;
        } catch (Exception e) {
            // Setup failures fail the returned future instead of propagating to the caller.
            future.setException(e);
            return future;
        }
    }

}
