/*
 * Defines the context element type that wraps a continuation into an InterceptedContinuation and
 * releases a Restorable, found under the one shared ContinuationKey.KEY.
 */
package blob.coroutines;

import blob.continuations.ContinuationBase;
import blob.dispatch.InterceptedContinuation;

public interface ContinuationElement extends CoroutineContext.Element {

    public final class ContinuationKey implements CoroutineContext.Key<ContinuationElement> {
        public static final ContinuationKey KEY = new ContinuationKey();
    }

    InterceptedContinuation interceptContinuation(ContinuationBase continuation);

    void release(Restorable<?> restorable);
}
