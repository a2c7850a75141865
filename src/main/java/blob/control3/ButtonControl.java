/*
 * Turns raw press and release values into action triggers and a boolean state, then derives the
 * value the button sends out. setValue drives the touch, momentary and momentaryInv descriptors
 * and pauses or resumes touchHandler. The click and long-click callbacks toggle their own
 * descriptors. Only the descriptor chosen by findActiveButton may move state. refresh maps state
 * through applyMode to outputValue or 0 and sends the result when it changed. outputValue is saved
 * and loaded under "outputValue".
 */
package blob.control3;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.notify.AppComponents;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.items.ActionSource;
import blob.listeners.IntListener;
import blob.listeners.IntValueListener;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.pref.ValueHolder;
import blob.mixer9.ElementList;

import java.util.ArrayList;

public class ButtonControl extends Control implements Callback, IntListener, IntValueListener {
    /**
     * This is sent while state is true, and getDefaultValue's 0 is sent while it is false.
     */
    public int outputValue = 127;

    public final ElementList touchHandler;
    public final ValueHolder<Boolean> state;

    public ButtonControl(AppComponents tv, Device view) {
        super(tv, view);

        this.state = new ValueHolder<>(Boolean.FALSE);
        this.touchHandler = new ElementList(this, this);

        this.name = "Button";
        this.type = 2;
        this.outputMode = 2;

        this.state.addListener(this);
    }

    public int getDefaultValue() {
        return 0;
    }

    public int getOutputValue() {
        return this.outputValue;
    }

    /**
     * A null action, as findAction can return, is ignored. State changes only when action is the
     * active descriptor: with no actions configured it takes enabled directly, otherwise it takes
     * whether the list now has a value.
     */
    public final void toggleAction(ActionDescriptor action, boolean enabled, ActionDescriptor current) {
        if (action != null) {
            ActionList actions = action.actions;
            actions.shouldOutput(this, enabled);
            if (action == current) {
                if (actions.isEmpty())
                    this.state.transfer(enabled, null, state);
                else
                    this.state.transfer(actions.hasValue(), this, state);
            }
        }
    }

    @Override
    public final void onIntChanged(int slot) {
        ActionDescriptor click = findAction("click");
        if (click == null) return;

        // Passing the negation of hasValue makes each click flip the click actions on or off.
        toggleAction(click, !click.actions.hasValue(), findActiveButton());
    }

    @Override
    public final void onIntValue(int slot) {
        ActionDescriptor longClick = findAction("longClick");
        if (longClick == null) return;

        toggleAction(longClick, !longClick.actions.hasValue(), findActiveButton());
    }

    @Override
    public void createSlots() {
        // All five descriptors share this one mask array instance.
        int[] restrictionMask = new int[]{1};
        ArrayList<ActionDescriptor> list = this.actionSlots;
        list.add(new ActionDescriptor("touch", "Touch", 100, restrictionMask, new int[]{3}, false));
        list.add(new ActionDescriptor("click", "Click", 100, restrictionMask, new int[]{3}, false));
        list.add(new ActionDescriptor("longClick", "Long click", 100, restrictionMask, new int[]{3}, false));
        list.add(new ActionDescriptor("momentary", "Momentary", 100, restrictionMask, new int[]{3}, false));
        list.add(new ActionDescriptor("momentaryInv", "Momentary inv.", 100, restrictionMask, new int[]{3}, false));
    }

    /**
     * Descriptors are checked in creation order: touch, click, longClick, momentary, momentaryInv.
     * The first with any configured actions wins, and if none has any, momentary is returned.
     */
    public final ActionDescriptor findActiveButton() {
        for (ActionDescriptor action : this.actionSlots) {
            if (!action.actions.isEmpty()) return action;
        }

        return findAction("momentary");
    }

    /**
     * Mode -1 passes value through unchanged. Otherwise, if state is true and outputValue is 127,
     * a current value of 0 sends 127 and returns it, while a current value of 127 returns 127
     * without sending. Passing -1 forces a send unless the target is also -1.
     */
    public final int applyMode(int value) {
        if (this.outputMode == -1)
            return value;

        int newValue;
        if (this.state.value)
            newValue = getOutputValue();
        else
            newValue = getDefaultValue();

        if (newValue == value)
            return newValue;

        sendValue(newValue);
        return newValue;
    }

    @Override
    public final void onValueChanged(Object value, Object source) {
        // Changes that report no source are skipped and do not recompute the output.
        if (source == null)
            return;

        refresh();
    }

    @Override
    public void refresh() {
        this.currentValue = applyMode(this.currentValue);
    }

    @Override
    public final void deactivate() {
        this.touchHandler.pause();

        super.deactivate();
    }

    @Override
    public void saveExtra(DevsonObject o) {
        o.putInt(this.outputValue, "outputValue");
    }

    @Override
    public boolean load(DevsonObject data) {
        this.outputValue = data.getInt(this.outputValue, "outputValue");
        return super.load(data);
    }

    @Override
    public void applyAction(DevsonObject data, ActionSource context) {
        // buttonMode 1 loads into momentary and 2 into momentaryInv. A missing key reads -1, which
        // falls to touch like any other value.
        int buttonMode = data.getInt(-1, "buttonMode");

        ActionDescriptor slot;
        switch (buttonMode) {
            case 1:
                slot = findAction("momentary");
                break;
            case 2:
                slot = findAction("momentaryInv");
                break;
            default:
                slot = findAction("touch");
                break;
        }

        if (slot == null) return;

        slot.actions.loadActions(data, context);
    }

    @Override
    public final void setValue(int value) {
        // The active descriptor is captured before any toggle, so only that one descriptor can
        // update state during this press or release.
        ActionDescriptor actions = findActiveButton();
        ElementList touch = this.touchHandler;
        if (value != 0) {
            // On a press, touch toggles against the current state, momentary switches on and
            // momentaryInv switches off.
            toggleAction(findAction("touch"), !this.state.value, actions);
            toggleAction(findAction("momentary"), true, actions);
            toggleAction(findAction("momentaryInv"), false, actions);
            touch.resume();
            return;
        }

        touch.finish();

        toggleAction(findAction("momentary"), false, actions);
        toggleAction(findAction("momentaryInv"), true, actions);

        if (this.outputMode == 1 && value != 0)
            applyMode(-1);

        // In mode 2, the constructor's default, a release calls applyMode with -1, which resends
        // the output value.
        if (this.outputMode == 2 && value == 0)
            applyMode(-1);
    }


    @Override
    public final Slot<?> createModel() {
        return this.state;
    }

    @Override
    public void onValueChanged(Object source, int mode, boolean value) {
        // Updates that come from this control are dropped, so a state change it made does not loop
        // back. Any other update copies the active descriptor's value into state.
        if (source == this)
            return;

        ActionDescriptor current = findActiveButton();

        this.state.transfer(current.actions.hasValue(), current, this.state);
    }
}
