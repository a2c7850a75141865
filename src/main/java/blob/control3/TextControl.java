/*
 * Display mapping that expands the label template with the first enabled parameter and hands the
 * first line to displayText. It takes no MIDI input: its event type is -1, setValue and
 * onValueChanged do nothing, and refreshes come from onTrigger and from label changes.
 */
package blob.control3;

import blob.actions.ActionDescriptor;
import blob.binding7.Slot;
import blob.devson.DevsonObject;
import blob.device5.Device;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;
import blob.surface2.LabelHolder;

import java.util.ArrayList;
import java.util.Objects;

public abstract class TextControl extends Control implements LabelHolder {
    /**
     * Template passed to expandTemplate; only the first line of the expansion is shown.
     */
    public String label = "[value]";
    public final String uid;
    public final int index;

    public abstract void displayText(String text);

    public TextControl(int index, AppComponents context, Device device, String name, String uid) {
        super(context, device);
        this.uid = uid;
        this.index = index;
        this.type = -1;
        // -1 sets channel and paramA to 0 and matches no incoming event.
        this.setEventType(-1);
        this.name = name;
    }

    @Override
    public final String getUid() {
        return this.uid;
    }

    @Override
    public final void saveExtra(DevsonObject devsonObject) {
        devsonObject.putString("label", this.label);
    }

    /**
     * Restores only name, label, uuid and actions, skipping the base mapping fields that
     * super.load would read.
     */
    @Override
    public final boolean load(DevsonObject devsonObject) {
        this.name = devsonObject.getString("name", this.name);
        this.label = devsonObject.getString("label", this.label);

        return this.loadActions(devsonObject);
    }

    @Override
    public final void onTrigger() {
        refresh();
    }

    @Override
    public final void onValueChanged(Object slot, int change, boolean load) {
    }

    @Override
    public final Slot<?> createModel() {
        return null;
    }

    @Override
    public final void setValue(int value) {
    }

    /**
     * Refreshes only when the label actually changed and the control is active.
     */
    @Override
    public final void setText(String text) {
        boolean equals = Objects.equals(this.label, text);

        this.label = text;
        if (!equals && this.active) {
            refresh();
        }
    }

    @Override
    public final String getText() {
        return this.label;
    }

    @Override
    public void refresh() {
        ArrayList actions = this.actionSlots.get(0).actions;
        int size = actions.size();

        for (int i = 0; i < size; ++i) {
            AbstractParameter param = (AbstractParameter) actions.get(i);

            if (!param.isEnabled()) {
                continue;
            }

            String expandedText = param.expandTemplate(label);

            // A text made only of line breaks splits into an empty array, in which case nothing is
            // displayed.
            String[] parts = expandedText.split("\\n");
            if (parts.length == 0) {
                break;
            }

            String cleanedText = parts[0].replace("∞", "Inf");
            cleanedText = cleanedText.replace("μ", "u");

            displayText(cleanedText);
            break;
        }
    }

    @Override
    public final void createSlots() {
        ActionDescriptor actionDescriptor = new ActionDescriptor("main", "Text", 100, new int[]{0}, new int[]{0}, false);
        this.actionSlots.add(actionDescriptor);
    }
}
