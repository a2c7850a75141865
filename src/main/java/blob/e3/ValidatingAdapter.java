/*
 * A packet sink that passes each payload to ResultKt.throwIfFailure and, if that call returns,
 * hands the same payload on unchanged.
 */
package blob.e3;

import blob.a3.ResultKt;
import blob.coroutines.CoroutineContext;
import blob.coroutines.EmptyContext;
import blob.coroutines.Restorable;
import blob.protocol.PacketSink;

public final class ValidatingAdapter extends PacketSink {
    public ValidatingAdapter(Restorable handler) {
        super(handler);
    }

    @Override
    public final Object validate(Object payload) {
        ResultKt.throwIfFailure(payload);
        return payload;
    }

    /**
     * Reports the empty context instead of a handler-specific one.
     */
    @Override
    public final CoroutineContext getHandler() {
        return EmptyContext.INSTANCE;
    }
}
