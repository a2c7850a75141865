/*
 * A collector that keeps the first value it sees and ends collection by throwing.
 */
package blob.flow;

import blob.internal.AbortFlowException;
import blob.runtime.ObjectRef;
import blob.suspend.ContinuationImpl;

public final class FirstCollector implements FlowCollector<Object> {
    public FirstCollector(ObjectRef value) { super(); this.holder = value; }

    @Override
    public Object emit(Object value, ContinuationImpl continuation) {
        // Written before the throw so that code sharing this ObjectRef can read the value after
        // catching AbortFlowException; emit never returns normally.
        this.holder.element = value;
        throw new AbortFlowException(this);
    }

    public final ObjectRef holder;
}
