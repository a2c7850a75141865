package blob.common2;

/*
 * Code that the shrinker had merged into CommonUtil and that nothing of the app calls: a library
 * copy (the Kotlin coroutine result delivery) whose job, scope and thread-context types stand in no
 * file. It stays out of the build (README).
 */

import blob.a3.Result;
import blob.a3.Unit;
import blob.coroutines.CoroutineContext;
import blob.coroutines.Restorable;
import blob.continuation.ContinuationImpl;
import blob.task.ResultHolder;
import blob.task.ScopeFactory;
import blob.task.ScopeHandle;
import blob.threading.ScopedCarrier;
import blob.threading.ThreadContextUtil;

final class CommonUtilLibraryCopies {
    public static final void deliverResult(ResultHolder resultHolder, Restorable restorable, boolean resumeInContext) {
        Object current = ResultHolder.pending.get(resultHolder);
        Throwable error = resultHolder.errorOf(current);
        // A stored error is wrapped as a Result.Failure; otherwise the extracted value is
        // delivered.
        Object result = error != null ? new Result.Failure(error) : resultHolder.extract(current);
        if (resumeInContext) {
            // Throws on a null restorable before the cast.
            restorable.getClass();
            ScopedCarrier carrier = (ScopedCarrier) restorable;
            ContinuationImpl continuation = carrier.continuation;
            Object carrierState = carrier.state;
            CoroutineContext context = continuation.getContext();
            // install the carrier's thread context around the resume and restore it afterwards
            Object threadContextElements = ThreadContextUtil.saveContext(context, carrierState);
            ScopeHandle scopeHandle = null;
            if (threadContextElements != ThreadContextUtil.NO_STATE) {
                scopeHandle = ScopeFactory.create(continuation, context, threadContextElements);
            }
            try {
                continuation.resumeWith(result);
                Unit unit = Unit.INSTANCE;
            } catch (Throwable failure) {
                // The context is restored here only when no scope handle exists or its scope has
                // finished, and the same rule applies on success.
                if (scopeHandle == null || scopeHandle.isDone()) {
                    ThreadContextUtil.restoreContext(context, threadContextElements);
                }
                throw failure;
            }
            if (scopeHandle == null || scopeHandle.isDone()) {
                ThreadContextUtil.restoreContext(context, threadContextElements);
            }
        } else {
            restorable.restore(result);
        }
    }
}
