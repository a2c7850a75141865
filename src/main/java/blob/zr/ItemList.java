/*
 * Container node that exposes its children as a raw, untyped list.
 */
package blob.zr;

import blob.model.ContainerNode;

import java.util.ArrayList;

public interface ItemList extends ContainerNode {
  ArrayList getItems();
}
