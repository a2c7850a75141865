/*
 * Holds the state of first across suspension: the shared holder, the FirstCollector that writes
 * into it, the last result and the resume label.
 */
package blob.flow;

import blob.coroutines.Continuation;
import blob.console5.ControlHelpers;
import blob.runtime.ObjectRef;
import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ReduceKt",f = "Reduce.kt",l = {179},m = "first")
public final class FirstContinuation<T> extends ContinuationImpl {
    public FirstContinuation(Continuation completion) { super(completion); }

    public ObjectRef holder;
    public FirstCollector collector;
    public Object result;
    public int label;

    @Override
    public final Object resume(Object $result) {
        this.result = $result;
        // Sets the sign bit of label and re-enters first with a null argument and this object as
        // the saved state.
        this.label |= Integer.MIN_VALUE;
        return ControlHelpers.first(null, this);
    }
}
