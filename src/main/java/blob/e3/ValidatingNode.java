/*
 * Checks payloads the same way as ValidatingAdapter, but runs under a coroutine context that the
 * caller passes in, not an empty one.
 */
package blob.e3;

import blob.a3.ResultKt;
import blob.coroutines.CoroutineContext;
import blob.coroutines.Restorable;
import blob.f3.ContextPacketSink;

public final class ValidatingNode extends ContextPacketSink {
    public ValidatingNode(Restorable mHandler, CoroutineContext handler) {
        super(mHandler, handler);
    }

    @Override
    public final Object validate(Object payload) {
        ResultKt.throwIfFailure(payload);
        return payload;
    }
}
