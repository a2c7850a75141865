/*
 * Holds catchImpl's state while it is suspended: the last result, the resume label and a collector
 * reference.
 */
package blob.flow;

import blob.coroutines.Continuation;
import blob.console5.ControlHelpers;
import blob.runtime.ObjectRef;
import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt", f = "Errors.kt", l = {152}, m = "catchImpl")
public final class CatchContinuation<T> extends ContinuationImpl {
    public CatchContinuation(Continuation that) { super(that); }

    public Object result;
    public int label;
    public ObjectRef collector;

    @Override
    public final Object resume(Object $result) {
        this.result = $result;
        // Sets the sign bit of label while keeping its lower bits, then re-enters catchImpl with
        // null arguments and this object as the saved state.
        this.label |= Integer.MIN_VALUE;
        return ControlHelpers.catchImpl(null, null, this);
    }
}
