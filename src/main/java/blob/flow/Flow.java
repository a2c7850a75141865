/*
 * Declares collect, which takes a collector and a continuation and returns an Object.
 */
package blob.flow;

import blob.a3.Unit;
import blob.coroutines.Continuation;

public interface Flow<T>  {
  Object collect(FlowCollector<? super T> collector, Continuation<? super Unit> continuation);
}
