/*
 * Holds emitAllImpl's state across its suspensions: the target collector, the channel and its
 * iterator, a closed flag, the last result and the resume label.
 */
package blob.flow;

import blob.channels.ChannelIterator;
import blob.channels.ReceiveChannel;
import blob.coroutines.Continuation;
import blob.format.ChannelsKt;
import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ChannelsKt", f = "Channels.kt", l = {32, 33}, m = "emitAllImpl$FlowKt__ChannelsKt")
public final class EmitAllContinuation<T> extends ContinuationImpl {
    public EmitAllContinuation(Continuation that) {
        super(that);
    }

    public Object result;
    public int label;
    public FlowCollector collector;
    public ReceiveChannel channel;
    public ChannelIterator iterator;
    public boolean closed;

    @Override
    public final Object resume(Object $result) {
        result = $result;
        // The sign bit marks label while its lower bits keep the resume point; emitAllImpl is then
        // re-entered with null, null and false, plus this object as the saved state.
        this.label |= Integer.MIN_VALUE;
        return ChannelsKt.emitAllImpl(null, null, false, this);
    }
}
