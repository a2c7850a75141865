package blob.model;

import blob.tree.TreeNode;

/**
 * A data model entity that has a key and is associated with a {@link TreeNode} model.
 */
public interface Keyed
{
    String getKey();

    TreeNode getModel();
}
