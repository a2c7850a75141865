/*
 * Hidden, collapsed talkback node of the data model whose links are the routing items given to
 * setItems and whose route is the settings factory.
 */
package blob.zr;

import blob.model.DataModelLeaf;
import blob.model.DataModelNode;
import blob.tree.TreeNode;
import blob.routing13.Binding;
import blob.routing13.ValueSourceFactory;
import blob.values.ValueHolder;

import java.util.Arrays;

public class Talkback extends DataModelNode implements RoutingNode {

  public ValueSourceFactory settings;
  public RoutingItem[] items;

  {
    // Instance initializer, run before any constructor body, so the node is configured as soon as
    // the object exists.
    TreeNode node = getModel();
    node.name = "Talkback";
    node.category = 27;
    node.setHidden();
    node.setExpanded(false);
  }

  public final void setItems(RoutingItem[] items) {
    this.items = items;
    // Arrays.asList is a view over the same array, so the leaf is backed by the items array that
    // getLinks returns.
    DataModelLeaf leaf = fromIterable(Arrays.asList(items));
    TreeNode node = leaf.getModel();
    node.key = "ch";
    addContainerChild(leaf, false);
  }

  @Override public final RoutingItem[] getLinks() {
    return items;
  }

  @Override public final Binding getRoute() {
    return settings;
  }

  /**
   * The talkback route has no preamp settings of its own, so the page starts from the default.
   */
  @Override public ValueHolder getSettings() {
    return null;
  }

}
