/*
 * Contract for a node in the data model tree: a keyed entry with a TreeNode model and links to its
 * parent and root. It covers child lookup, creation and adding, path resolution and relocation,
 * and value slots found by typed key or by name. It also covers update locking, visitor
 * registration and posting work to run later.
 */
package blob.model;

import blob.mixsession.MixerBase;
import blob.notify.SelectionState;
import blob.tree.TreeNode;
import blob.binding7.Slot;

import java.util.List;
import java.util.StringTokenizer;

public interface Node2 extends Keyed, Propagator
{
    void relocate(Node2 currentLoc, Node2 newLoc, boolean preserveBbindings);

    Node2 getRoot();

    ContainerNode getParent();

    /**
     * RootNode passes the visitor and key on to each of its children in turn.
     */
    void visitNodes(ValueListener visitor, String key);

    Node2 getChild(String name);

    <T> Slot<T> getTyped(TypedKey<T> binder);

    /** The callers also ask for getTyped as getSlot. */
    default <T> Slot<T> getSlot(TypedKey<T> binder) {
        return getTyped(binder);
    }

    /*
     * The node's description (key, name, flags) is getModel; the callers also read it as info,
     * getInfo, node, getNode and createNode.
     */
    default TreeNode info() {
        return getModel();
    }

    default TreeNode getInfo() {
        return getModel();
    }

    default TreeNode node() {
        return getModel();
    }

    default TreeNode getNode() {
        return getModel();
    }

    default TreeNode createNode() {
        return getModel();
    }

    void refresh();

    /**
     * Pairs with unlockUpdates; in LazyNode each lock raises a count that each unlock lowers.
     */
    void lockUpdates(int lockMode);

    void unlockUpdates(int lockMode);

    /**
     * RootNode.attachVisitor calls this with a Lifecycle that runs an action on either enter or
     * leave.
     */
    Node2 visitChild(String key, Lifecycle listener);

    String resolveName(String displayName);

    Node2 getOrCreateChild(String name);

    void bind(TreeNode desc);

    <T> Slot<T> getValueBinding();

    <T> Slot<T> bindByName(String name);

    List<Node2> getChildren();

    /**
     * Reads successive tokens as child names; RootNode takes one token and passes the rest to the
     * child it finds.
     */
    Node2 resolvePath(StringTokenizer namePath, Lifecycle listener);

    void setState(MixerBase<?> mix, SelectionState sel);

    void post(Runnable r);

    List<Slot<?>> getBindings();

    void notifyChildAdded(Node2 n, boolean prepend);

    Node2 findNode(Object... props);

    void clearChildren();

    void addChild(Node2 n, boolean prepend);

    void addVisitor(ValueListener visitor);

    void addListener(DataModelNode n);

    String getNodeName();

    String getDisplayName();

    String getPath();

    @Override
    TreeNode getModel();

    void notifyValue(Node2 n, String key);
}
