/*
 * Holds the state of DistinctCollector.emit across a suspension; resume stores the result, sets
 * the sign bit of label and calls emit again on the owner with a null value.
 */
package blob.flow;

import blob.suspend.ContinuationImpl;
import blob.suspend.DebugMetadata;

@DebugMetadata(c = "kotlinx.coroutines.flow.DistinctFlowImpl$collect$2", f = "Distinct.kt", l = {73}, m = "emit")
public final class DistinctEmitContinuation extends ContinuationImpl {
  public Object result;

  public int label;

  public DistinctEmitContinuation(DistinctCollector continuation, ContinuationImpl $completion) {
      super($completion);
      this.owner = continuation;
  }

  @Override
  public final Object resume(Object $result) {
      this.result = $result;
      this.label |= Integer.MIN_VALUE;
      return owner.emit(null, this);
  }

  public final DistinctCollector<Object> owner;
}
