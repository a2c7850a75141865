/*
 * A parameter that, when triggered, makes one chosen action the only enabled one within an action
 * slot of an assigned controller, and later switches back to whichever action was enabled before.
 * The controller comes from the ControllerRefAction assignment, whose listener unbinds the old
 * controller and calls refresh(). refresh() then resolves the slot and action, subscribes to every
 * action's enabled holder in that slot, and dispatches the current state. computeOutput does the
 * switching and remembers the previous action in pendingUid, while hasValue reports whether the
 * first enabled action in the slot is ours. getLabelSource exposes controllers, slots and actions
 * as a node tree for choosing them.
 */
package blob.action;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.control3.Control;
import blob.devson.DevsonObject;
import blob.items2.MidiDeviceManager;
import blob.settings7.NamedList;
import blob.notify.AppComponents;
import blob.binding7.Callback;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.channeltree.ChannelNode;
import blob.e4.Pair2;
import blob.pref.ValueHolder;

import java.util.ArrayList;

public final class EnableAction extends AbstractParameter implements Callback {
    @Deprecated
    public int overrideAction;
    /**
     * Key of the ActionDescriptor that controller.findAction looks up.
     */
    public String slot;
    public String actionUid;
    /**
     * The action whose name matches actionUid, or null when none matches; getPayload returns it
     * and getName2 uses its label.
     */
    public AbstractParameter currentAction;
    public Control controller;
    public final ControllerRefAction assignment;
    /**
     * Name of the action that was enabled before ours took over; computeOutput restores it when
     * updateState is false, and refresh() clears it.
     */
    public String pendingUid;

    public EnableAction(AppComponents host) {
        super("actionAssign", host);
        this.pendingUid = null;
        this.assignment = new ControllerRefAction(this.host);
        this.overrideAction = -1;
        // On each change of the assignment, listeners on the old controller's actions are removed
        // before the newly selected Control is stored and refresh() subscribes again;
        // onActiveChanged(true) replays this so that activation picks up the current selection.
        this.assignment.addListener(new Listener() {
            @Override
            public void onValueChanged(Object value, int flags, boolean immediate) {
                Control selected = EnableAction.this.assignment.selectedEntry;
                EnableAction.this.unbind();
                EnableAction.this.controller = selected;
                EnableAction.this.refresh();
            }

            @Override
            public void onTrigger() {
            }

            @Override
            public void onActiveChanged(boolean active) {
                if (active) {
                    this.onValueChanged(null, 0, false);
                }
            }
        });
    }

    @Override
    public Object getPayload() {
        return this.currentAction;
    }

    @Override
    public NamedList<ChannelNode> getLabelSource() {
        NamedList<ChannelNode> params = super.getLabelSource();
        MidiDeviceManager manager = this.host.getMidiDeviceManager();
        // Without a device manager the inherited list is returned unchanged.
        if (manager == null) {
            return params;
        }
        // buildControllerList pairs each controller with its node in params. The loops below hang
        // a node for each action slot under that controller node and a node for each action under
        // each slot, with key3 holding the slot key or the action name. path is set to "slot" on
        // controller nodes and "actionUid" on slot nodes, the same keys that loadSettings and
        // saveSettings use.
        ArrayList<Pair2<Control, ChannelNode>> children = ControllerRefAction.buildControllerList(manager, params);
        for (Pair2<Control, ChannelNode> pair : children) {
            ChannelNode controlNode = pair.second;
            controlNode.path = "slot";
            ArrayList<ActionDescriptor> actions = pair.first.actionSlots;
            for (int i = 0; i < actions.size(); i++) {
                ActionDescriptor desc = actions.get(i);
                ChannelNode slotNode = ChannelNode.createWithName(desc.label);
                slotNode.key3 = desc.key;
                slotNode.path = "actionUid";
                ActionList actionList = desc.actions;
                for (int j = 0; j < actionList.size(); j++) {
                    AbstractParameter action = actionList.get(j);
                    ChannelNode actionNode = ChannelNode.createWithName(action.getLabel());
                    actionNode.key3 = action.getName();
                    slotNode.addChild(actionNode);
                }
                pair.second.addChild(slotNode);
            }
        }
        return params;
    }

    @Override
    public float readFloat() {
        return 0.0f;
    }

    @Override
    public void setObjectValue(Object result) {
        // Ignores the argument and calls shouldOutput, passing true when our action is not
        // currently the enabled one.
        shouldOutput(this, !this.hasValue());
    }

    @Override
    public String getVariableName() {
        return "Action enable";
    }

    @Override
    public String getValueText() {
        return "";
    }

    @Override
    public boolean computeOutput(Object result, boolean updateState) {
        AbstractParameter target;
        int i;
        // Without a controller or a matching slot, nothing changes and false is returned.
        if (this.controller == null) {
            return false;
        }

        ActionDescriptor descriptor = this.controller.findAction(this.slot);
        if (descriptor == null) {
            return false;
        }

        ActionList actions = descriptor.actions;
        if (updateState) {
            // remember the other action that is currently enabled, then switch to ours
            String targetUid = null;
            // Example: the slot holds A (enabled) and B, and actionUid is B. This loop finds A and
            // stores it in pendingUid; A is then set false, and updateEnableStates enables only B.
            for (i = 0; i < actions.size(); i++) {
                AbstractParameter action = actions.get(i);
                if (action.isEnabled() && !action.getName().equals(this.actionUid)) {
                    this.pendingUid = action.getName();
                    targetUid = this.pendingUid;
                    break;
                }
            }

            // If no other action is enabled, the already remembered pendingUid is kept as the
            // target instead of being overwritten.
            if (targetUid == null) {
                targetUid = this.pendingUid;
            }

            target = null;
            for (i = 0; i < actions.size(); i++) {
                AbstractParameter action = actions.get(i);
                if (action.getName().equals(targetUid)) {
                    target = action;
                    break;
                }
            }

            if (target != null) {
                target.enabled.transfer(Boolean.FALSE, this, target.enabled);
            }

            this.updateEnableStates(actions, this.actionUid);
            // The change is published through dispatch; computeOutput itself returns false on
            // every path.
            this.dispatch(true, false, false, result, 0);
            return false;
        }

        // switch back to the previously enabled action
        if (this.pendingUid != null) {
            // Disables our own action, and then updateEnableStates enables only pendingUid. In the
            // example above, A is enabled again and B is turned off, while pendingUid stays set.
            String actionUid = this.actionUid;
            target = null;
            for (i = 0; i < actions.size(); i++) {
                AbstractParameter action = actions.get(i);
                if (action.getName().equals(actionUid)) {
                    target = action;
                    break;
                }
            }

            if (target != null) {
                target.enabled.transfer(Boolean.FALSE, this, target.enabled);
            }

            this.updateEnableStates(actions, this.pendingUid);
            this.dispatch(true, false, false, result, 0);
            return false;
        }
        // With no remembered action, there is nothing to restore.
        return false;
    }

    @Override
    public void deactivate() {
        // Tear-down runs in this order: assignment deactivation is scheduled, listeners on the
        // controller's actions are removed, and then the parameter is marked inactive.
        this.assignment.scheduleDeactivate();
        this.unbind();
        this.setActive(false);
    }

    @Override
    public String getName2() {
        // A detailed name is built only while active with a controller, and only when
        // currentAction is not itself an EnableAction. For example, action label Mute and
        // controller name Desk give "Enable Mute of Desk".
        if (this.active && !(this.currentAction instanceof EnableAction) && this.controller != null) {
            StringBuilder builder = new StringBuilder(this.currentAction == null ? "Enable unknown" : "Enable " + this.currentAction.getLabel());
            builder.append(" of ");
            builder.append(this.controller.name);
            return builder.toString();
        }
        return "Enable action of unknown controller";
    }

    @Override
    public boolean hasValue() {
        if (this.controller == null) {
            return false;
        }

        ActionDescriptor descriptor = this.controller.findAction(this.slot);
        if (descriptor == null) {
            return false;
        }

        ActionList actions = descriptor.actions;
        // Only the first enabled action counts: the result is true exactly when its name equals
        // actionUid, and false when no action is enabled.
        for (int i = 0; i < actions.size(); i++) {
            AbstractParameter action = actions.get(i);
            if (action.isEnabled()) {
                return action.getName().equals(this.actionUid);
            }
        }
        return false;
    }

    @Override
    public void onValueChanged(Object source, Object newValue) {
        // A change whose new value is this instance is skipped; every other change of a watched
        // enabled holder is dispatched again.
        if (newValue == this) {
            return;
        }
        this.dispatch(true, false, false, newValue, 0);
    }

    public void refresh() {
        String actionUid;
        // Without a controller, the parameter is deactivated and nothing is subscribed.
        if (this.controller == null) {
            this.setActive(false);
            return;
        }

        // pendingUid is cleared so that a switch-back never targets an action from the previous
        // binding.
        this.pendingUid = null;
        ActionList actions;
        if (this.overrideAction >= 0) {
            // Uses the controller's first slot; get(0) throws IndexOutOfBoundsException if the
            // controller has no slots.
            ActionDescriptor descriptor = this.controller.actionSlots.get(0);
            this.slot = descriptor.key;
            actions = descriptor.actions;
            // An index out of range, or an unknown slot in the other branch, returns early without
            // subscribing or activating.
            if (this.overrideAction < 0 || this.overrideAction >= actions.size()) {
                return;
            }
            AbstractParameter action = actions.get(this.overrideAction);
            this.currentAction = action;
            this.actionUid = action.getName();
        } else {
            ActionDescriptor descriptor = this.controller.findAction(this.slot);
            if (descriptor == null) {
                return;
            }
            actions = descriptor.actions;
            actionUid = this.actionUid;
            AbstractParameter action = null;
            for (int j = 0; j < actions.size(); j++) {
                AbstractParameter param = actions.get(j);
                if (param.getName().equals(actionUid)) {
                    action = param;
                    break;
                }
            }
            this.currentAction = action;
        }

        // Subscribes to every action in the chosen slot, so changes to their enabled state made
        // elsewhere reach this object's callback.
        for (int i = 0; i < actions.size(); i++) {
            AbstractParameter action = actions.get(i);
            action.enabled.addListener(this);
        }

        this.setActive(true);
        this.dispatch(true, false, false, null, 0);
    }

    @Override
    public void loadSettings(DevsonObject settings, boolean fallback) {
        this.assignment.loadSettings(settings, fallback);
        // Missing keys give -1 for overrideAction and null for actionUid and slot.
        this.overrideAction = settings.getInt(-1, "overrideAction");
        this.actionUid = settings.getString("actionUid", null);
        this.slot = settings.getString("slot", null);
    }

    @Override
    public void activate() {
        this.assignment.activate();
        this.refresh();
    }

    /**
     * Makes targetUid the only enabled action and leaves holders already in the right state
     * untouched, so no redundant change is sent; a null targetUid disables all of them.
     */
    public void updateEnableStates(ActionList actions, String targetUid) {
        for (int i = 0; i < actions.size(); i++) {
            AbstractParameter action = actions.get(i);
            String uid = action.getName();
            boolean enabled = uid.equals(targetUid);
            ValueHolder holder = action.enabled;
            if (((Boolean) holder.value) != enabled) {
                holder.transfer(enabled, this, holder);
            }
        }
    }

    public void unbind() {
        // Removes this listener from every action in every slot of the controller, then forgets
        // the controller and the current action; nothing happens when no controller is bound.
        if (this.controller != null) {
            ArrayList<ActionDescriptor> actions = this.controller.actionSlots;
            for (int i = 0; i < actions.size(); i++) {
                ActionList list = actions.get(i).actions;
                for (int j = 0; j < list.size(); j++) {
                    AbstractParameter action = list.get(j);
                    action.enabled.removeListener(this);
                }
            }
            this.controller = null;
            this.currentAction = null;
        }
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void saveSettings(DevsonObject settings) {
        this.assignment.saveSettings(settings);
        settings.putString("slot", this.slot);
        settings.putString("actionUid", this.actionUid);
    }

    @Override
    public void notifyValue(float value, Object source) {
    }
}
