/*
 * Lazy tree node that exposes a channel's headamp gain, +48V and pad. The constructor lays out
 * descriptive tree nodes for the three keys. initChildren obtains the port route holding the
 * PreampControl and listens to it, buildChildren binds the keys to the current control's slots,
 * and refreshChildren stops listening. A change of control posts a task built with this node.
 */
package blob.dynamics2;

import blob.model.LazyNode;
import blob.mixsession.PreampControl;
import blob.binding7.Callback;
import blob.mixsession.MixerBase;
import blob.module.ProcessorModule;
import blob.tree.TreeNode;
import blob.values.ValueHolder;
import blob.queue.TaskRunner;

public final class HeadampSection extends LazyNode implements Callback<PreampControl> {
    public final ProcessorModule channel;
    public final MixerBase<?> session;
    public ValueHolder headampRef;

    public HeadampSection(ProcessorModule channel, MixerBase<?> connectable) {
        this.channel = channel;
        this.session = connectable;
        TreeNode parent = createNode();
        parent.key = "headamp";
        parent.name = "Headamp";
        parent.category = 10;
        TreeNode gainNode;
        TreeNode phantomNode;
        TreeNode padNode;
        {
            parent = createNode();
            // These nodes carry only key, label and display hints. The values are bound later, in
            // buildChildren.
            gainNode = new TreeNode();
            gainNode.setSelectable();
            gainNode.key = ParamKeys.GAIN.name;
            gainNode.name = "Gain";
            gainNode.viewType = 2;
            gainNode.anchor = 2;
            parent.addChild(gainNode);
        }
        {
            parent = createNode();
            phantomNode = new TreeNode();
            phantomNode.setSelectable();
            phantomNode.key = ParamKeys.PHANTOM.name;
            phantomNode.name = "+48V";
            phantomNode.anchor = 1;
            parent.addChild(phantomNode);
        }
        {
            parent = createNode();
            padNode = new TreeNode();
            padNode.setSelectable();
            padNode.key = ParamKeys.PAD.name;
            padNode.name = "Pad";
            padNode.anchor = 1;
            parent.addChild(padNode);
        }
    }

    @Override
    public final void onValueChanged(PreampControl nv, Object key) {
        post(new TaskRunner(4, this));
    }

    @Override
    public final void initChildren() {
        if (headampRef == null) {
            // The route is created once and then reused. buildChildren makes the same check, so
            // either method may run first.
            headampRef = session.createPortRoute(0, channel);
        }
        headampRef.addListener(this);
        loadChildren();
    }

    @Override
    public final void buildChildren() {
        if (headampRef == null) {
            headampRef = session.createPortRoute(0, channel);
        }
        PreampControl ctrl = headampRef.get();
        // Children are cleared before rebinding, so bindings to an earlier control do not remain
        // alongside the new ones.
        getChildren2().clear();
        {
            bindTyped(ParamKeys.PAD, ctrl.getSolo());
        }
        {
            bindTyped(ParamKeys.PHANTOM, ctrl.phantom);
        }
        bindTyped(ParamKeys.GAIN, ctrl.gain);
    }

    @Override
    public final void refreshChildren() {
        // Undoes the listener added in initChildren. headampRef itself is kept for reuse.
        ValueHolder headampRef = this.headampRef;
        if (headampRef != null) {
            headampRef.removeListener(this);
        }
    }
}
