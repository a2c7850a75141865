/*
 * Node that holds child containers: it finds children by key, binds value slots to parameter names
 * or typed keys, and adds children at either end.
 */
package blob.model;

import blob.tree.TreeNode;
import blob.binding7.Slot;

public interface ContainerNode extends Node2
{
    DataModelNode findChildContainer(String t);

    DataModelNode findContainer(String parameterNumber);

    TreeNode bindValue(String parameterNumber, Slot<?> providerAction);

    void addContainerChild(Node2 child, boolean atBeginning);

    <T> TreeNode bindTyped(TypedKey<T> key, Slot<T> watcher);

    <T extends ContainerNode> T getTypedContainer(TypedKey<T> containerKey);
}
