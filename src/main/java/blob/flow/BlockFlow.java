/*
 * Wraps a suspendable producer block together with the context, capacity and overflow policy
 * passed on to ChannelFlow, and prints the block ahead of the superclass text in toString.
 */
package blob.flow;

import blob.waiter.BufferOverflow;
import blob.channels.ProducerScope;
import blob.a3.Unit;
import blob.coroutines.Continuation;
import blob.coroutines.CoroutineContext;
import blob.functions.Function2;
import blob.flow.ChannelFlow;
import blob.suspend.SuspendLambda;

public class BlockFlow<T> extends ChannelFlow<T> {
  public BlockFlow(Function2<? super ProducerScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block, CoroutineContext context, int capacity, BufferOverflow onOverflow) {
      super(context, capacity, onOverflow);
      // A non-null block that is not a SuspendLambda fails here with ClassCastException.
      this.block = (SuspendLambda) block;
  }

  @Override
  public final String toString() { return "block[" + this.block + "] -> " + super.toString(); }

  public final SuspendLambda block;
}
