/*
 * Routing container: an array of items, each tied to a bus with its own item list, plus a settings
 * holder and a route binding.
 */
package blob.zr;

import blob.values.ValueHolder;
import blob.model.ContainerNode;
import blob.send.ChannelSend;
import blob.routing13.Binding;

import java.util.ArrayList;

public interface RoutingNode extends ContainerNode {
  RoutingItem[] getLinks();

  ValueHolder getSettings();

  Binding getRoute();

  interface RoutingItem extends ContainerNode {
    ChannelSend getBus();

    ArrayList getItems();
  }

}
