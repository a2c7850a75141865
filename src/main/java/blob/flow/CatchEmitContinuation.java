/*
 * Holds the state of CatchCollector.emit across a suspension and routes resumption back to the
 * same collector.
 */
package blob.flow;

import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.FlowKt__ErrorsKt$catchImpl$2", f = "Errors.kt", l = {154}, m = "emit")
public final class CatchEmitContinuation extends ContinuationImpl {
  public Object result;

  public int label;
  public CatchCollector owner;

  public CatchEmitContinuation(CatchCollector catchCollector, ContinuationImpl completion) {
      super(completion);
      this.catcher = catchCollector;
  }

  @Override
  public final Object resume(Object result) {
      this.result = result;
      // Flags label with the sign bit, then calls emit again with a null value and this
      // continuation.
      this.label |= Integer.MIN_VALUE;
      return catcher.emit(null, this);
  }

  // Set once by the constructor, and resume calls back through it each time.
  public final CatchCollector<Object> catcher;
}
