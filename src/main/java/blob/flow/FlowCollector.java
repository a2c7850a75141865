/*
 * Declares emit, which takes one value and a continuation and returns an Object.
 */
package blob.flow;

import blob.suspend.ContinuationImpl;

public interface FlowCollector<T>  {
  Object emit(Object value, ContinuationImpl continuation);
}
