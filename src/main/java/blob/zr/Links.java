/*
 * Container of link pairs, each exposing an input send and an output send.
 */
package blob.zr;

import blob.model.ContainerNode;
import blob.model.DataModelNode;
import blob.send.ChannelSend;

public interface Links extends ContainerNode {
  LinkPair[] getLinks();

  interface LinkPair extends ContainerNode {
    ChannelSend getInput();

    ChannelSend getOutput();
  }

  /**
   * Pair with neither end set: both getters return null, so callers must handle a missing input
   * and output.
   */
  static final class NoLinks extends DataModelNode implements LinkPair {
    @Override
    public final ChannelSend getInput() {
      return null;
    }

    @Override
    public final ChannelSend getOutput() {
      return null;
    }
  }

}
