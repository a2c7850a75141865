/*
 * Channel base for controls bound to a node in a data tree, addressed by a dotted path. Subclasses
 * supply setPath and findTarget, which picks the tree and the key fragment. reattach drops any old
 * ForwardingListener, resolves the target, attaches a new listener and calls refreshNode.
 * refreshNode resolves the node and installs a setting bound to its value slot, or deactivates and
 * notifies when any step finds nothing. Change notifications come back through bind, which repeats
 * refreshNode unless deactivate has set detached.
 */
package blob.channel;

import blob.channel11.EqDefaults;
import blob.devson.DevsonObject;
import blob.filter3.ForwardingListener;
import blob.model.Binder2;
import blob.model.DataModelLeaf;
import blob.model.Node2;
import blob.model.RootNode;
import blob.notify.AppComponents;
import blob.setting.AbstractSetting;
import blob.setting.NullSetting;
import blob.netheader.NetHeaderBase;
import blob.text.Strings;
import blob.tree.TreeNode;
import blob.e4.Pair2;
import blob.binding7.Slot;

import java.util.StringTokenizer;

public abstract class TargetBinding
        extends ChannelBase
        implements Binder2
{
    /**
     * Dotted path into the tree model, persisted under "path"; it is also split on "." to find a
     * display name.
     */
    public String path = "";
    public ForwardingListener watcher;
    public Node2 node;
    public RootNode tree;
    /**
     * Set by deactivate; from then on bind ignores change notifications so a torn-down binding is
     * not rebuilt.
     */
    public boolean detached;
    /**
     * Filled at most once from the tree model and then reused; it stays null while no tree is
     * known or the path matches nothing.
     */
    public String cachedName;

    public TargetBinding(String id, AppComponents host)
    {
        super(1, host, id);
    }

    public abstract void setPath(String value);

    public abstract Pair2<RootNode, String> findTarget();

    @Override
    public final String getShortLabel()
    {
        String resolved;
        // Name resolution order: the live node's display name if non-empty, then the cached model
        // name, then the raw path.
        if (node != null && !detached)
        {
            resolved = node.getDisplayName();
            if (!resolved.isEmpty())
                return resolved;
        }

        if (cachedName == null && tree != null)
        {
            TreeNode model = tree.getModel();
            String path = this.path;
            StringTokenizer tok = new StringTokenizer(path, ".");
            TreeNode match = model.findByPath(tok);
            if (match != null)
                cachedName = match.getDisplayName();
        }

        resolved = cachedName;
        return resolved != null ? resolved : path;
    }

    @Override
    public final int getOffset()
    {
        Node2 node = this.node;
        // With no resolved node the offset is 0; otherwise it is the node model's viewType.
        return node == null ? 0 : node.getModel().viewType;
    }

    @Override
    public void loadSettings(DevsonObject devson, boolean compact)
    {
        // The current path is the fallback, so a missing key keeps it; the value goes through the
        // subclass's setPath.
        setPath(devson.getString("path", this.path));
    }

    @Override
    public final void bind(Node2 tree, String trigger, Object state)
    {
        if (detached)
        {
            return;
        }

        refreshNode();
    }

    @Override
    public void saveSettings(DevsonObject devson)
    {
        devson.putString("path", path);
    }

    @Override
    public void deactivate()
    {
        // Set before the watcher is detached, so a notification arriving during teardown is
        // ignored by bind.
        detached = true;
        if (watcher != null)
        {
            watcher.detach();
            watcher = null;
            node = null;
        }
        super.deactivate();
    }

    public final void refreshNode() {
        // A missing watcher or tree means reattach has not bound a target, so there is nothing to
        // refresh.
        if (watcher == null) {
            return;
        }

        DataModelLeaf context = tree;
        if (context == null) {
            return;
        }

        this.node = context.getOrCreateChild(watcher.key);
        ((NetHeaderBase) data).refresh();
        data = NullSetting.EMPTY;
        Node2 node = this.node;
        // A missing node, value slot or matching param each mark the module inactive and dispatch
        // once, so listeners see the loss.
        if (node == null) {
            setActive(false);
            dispatch(true, true, false, this, 0);
        } else {
            Slot slot = node.getValueBinding();
            if (slot == null) {
                setActive(false);
                dispatch(true, true, false, this, 0);
            } else {
                AbstractSetting param = createParam(slot);
                if (param == null) {
                    setActive(false);
                    dispatch(true, true, false, this, 0);
                } else {
                    param.bind(slot);
                    data = param;
                    // An already active module only re-dispatches with the extra flag set; an
                    // inactive one is switched on through setActive.
                    if (active) {
                        dispatch(true, true, true, this, 0);
                    } else {
                        setActive(true);
                    }
                }
            }
        }
    }

    @Override
    public String expandTemplate(String template) {
        String expanded;
        Node2 node = this.node;
        String raw = super.expandTemplate(template);
        expanded = node != null ? node.resolveName(raw) : raw;
        return expanded;
    }

    @Override
    public String getDisplayLabel() {
        Node2 node = this.node;
        // Two lines: first the parent and node names, or the path when no node is resolved, then
        // the short label after a newline.
        return Strings.builderOf(node != null
                ? EqDefaults.builderOf(node.getParent() != null ? this.node.getParent().getNodeName() + " " : "")
                .append(this.node.getNodeName()).toString() : "" + this.path, "\n").append(this.getShortLabel()).toString();
    }

    public static void reattach(TargetBinding owner)
    {
        // Any old listener is dropped first, so one binding never holds two watchers.
        if (owner.watcher != null)
        {
            owner.watcher.detach();
            owner.watcher = null;
            owner.node = null;
        }

        if (owner.path == null)
        {
            return;
        }

        Pair2<RootNode, String> target = owner.findTarget();
        // With no target, tree and node are cleared and only the base teardown runs, so detached
        // is not set and later bind notifications are not blocked.
        if (target == null)
        {
            owner.tree = null;
            owner.node = null;
            owner.deactivateBase();
            owner.dispatch(true, true, false, owner, 0);
            return;
        }

        RootNode tree = target.first;
        String fragment = target.second;
        owner.tree = tree;
        // The listener keys on the fragment from findTarget; refreshNode then uses watcher.key to
        // find the node.
        owner.watcher = new ForwardingListener(owner, fragment);
        owner.watcher.attach(tree);
        owner.refreshNode();
    }

    // Runs only the base class teardown, skipping this class's own deactivate().
    private void deactivateBase()
    {
        super.deactivate();
    }
}
