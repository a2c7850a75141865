/*
 * Gives a tree node a map of children keyed by each child's key, replacing the leaf defaults of
 * TreeNode with real branching. Adding a child links it back through its parent field, and
 * addOrMerge keeps the first node seen for a key. Equality extends the base field check to the
 * children, compared key by key and recursively.
 */
package blob.tree;

import blob.model.Node2;
import blob.util2.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BranchNode extends TreeNode {
    public Map<String, TreeNode> children = new HashMap<>();

    @Override
    public final void addChild(TreeNode child){
        // put replaces any earlier child with the same key, and the replaced node keeps its parent
        // link.
        this.children.put(child.key, child);
        child.parent = this;
    }

    @Override
    public final void setChildren(final Map<String, TreeNode> values) {
        // The map is adopted as is; the children in it do not get their parent set here.
        this.children = values;
    }

    @Override
    public final void addOrMerge(final Node2 callback, final TreeNode newNode) {
        // When the key already exists, newNode is dropped and only the callback, if one is given,
        // is bound to the existing node.
        final TreeNode existing = this.children.get(newNode.key);
        if(existing != null) {
            if(callback != null){
                callback.bind(existing);
            }
        }
        else {
            this.addChild(newNode);
        }
    }

    @Override
    public final boolean isLeaf(){
        return false;
    }

    @Override
    public final boolean allKeysNumeric(){
        // Every key must yield a non-negative trailing integer from parseTrailingInt, and an empty
        // map returns false.
        for (TreeNode value : this.children.values()) {
            final int parsed = StringUtils.parseTrailingInt(value.key);
            if(parsed < 0)
                return false;
        }
        return !this.children.isEmpty();
    }

    @Override
    public final TreeNode createChild(String key){
        TreeNode n = new TreeNode();
        n.key = key;
        addChild(n);
        return n;
    }

    @Override
    public Map<String, TreeNode> getChildren() {
        return children;
    }

    @Override
    public final boolean equals(final Object other) {
        if(!super.equals(other)) return false;
        if(this == other) return true;
        if(!(other instanceof BranchNode))
            return false;
        BranchNode otherNode = (BranchNode)other;
        Map<String, TreeNode> ownChildren = this.getChildren();
        Map<String, TreeNode> otherChildren = otherNode.getChildren();
        if(ownChildren.size() == otherChildren.size()){
            for (Map.Entry<String, TreeNode> entry : ownChildren.entrySet()) {
                TreeNode val = otherChildren.get(entry.getKey());
                if(val == null || !entry.getValue().equals(val)){
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
