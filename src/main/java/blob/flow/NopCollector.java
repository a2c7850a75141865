/*
 * A collector whose emit ignores every value and returns null at once.
 */
package blob.flow;

import blob.suspend.ContinuationImpl;

public final class NopCollector implements FlowCollector<Object> {
  @Override
  public Object emit(Object value, ContinuationImpl $completion) { return null; }
}
