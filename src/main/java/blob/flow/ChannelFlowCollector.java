/*
 * Merges Flow and FlowCollector into one type and adds a finish method that takes no arguments.
 */
package blob.flow;

public interface ChannelFlowCollector<T> extends Flow, FlowCollector {
  void finish();
}
