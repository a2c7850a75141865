/*
 * Holds the state of OnEachCollector.emit across its suspensions: the value in flight, the
 * downstream collector, the last result and the resume label.
 */
package blob.flow;

import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__TransformKt$onEach$$inlined$unsafeTransform$1$2", f = "Transform.kt", l = {219, 220}, m = "emit")
public final class OnEachEmitContinuation extends ContinuationImpl {
    public OnEachEmitContinuation(OnEachCollector that_onEach, ContinuationImpl completion) {
        super(completion);
        this.collector = that_onEach;
    }
    
    public Object result;
    public int label;
    public Object value;
    public FlowCollector downstream;
    
    @Override
    public final Object resume(Object $result) {
        result = $result;
        // Sets the sign bit of label, then calls emit again on the same collector with a null
        // value and this continuation.
        this.label |= Integer.MIN_VALUE;
        return collector.emit(null, this);
    }
    
    public final OnEachCollector collector;
}
