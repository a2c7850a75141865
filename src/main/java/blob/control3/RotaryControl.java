/*
 * Relative encoder mapping: incoming values are step counts and directions that move a private
 * 0..1 position, which is pushed to the main action list. refresh sends the list's current value
 * as an absolute raw value, and outside changes resync the position.
 */
package blob.control3;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.binding7.Slot;
import blob.device5.Device;
import blob.devson.DevsonObject;
import blob.param4.Parameter2;
import blob.format.SerialHelper;
import blob.notify.AppComponents;
import blob.param3.AbstractParameter;

import java.util.ArrayList;

public class RotaryControl extends Control {
    public int incrementValue = 1;
    /**
     * In single-step mode only this value turns down; any other value turns up.
     */
    public int decrementValue = 101;
    public boolean supportsMultipleSteps = true;
    public boolean invert = false;
    /**
     * Multiplies each step before it is added to position.
     */
    public float factor = 1.0f;
    public float position = 0.0f;

    public RotaryControl(AppComponents context, Device device) {
        super(context, device);
        this.name = "Rotary";
        this.type = 1;
    }

    @Override
    public final Slot<?> createModel() {
        return null;
    }

    /**
     * Change 1 is ignored; a change from another source resyncs position, so the next turn
     * continues from the new value.
     */
    @Override
    public final void onValueChanged(Object slot, int change, boolean load) {
        if (change == 1) {
            return;
        }

        if (slot != this) {
            this.position = this.actionSlots.get(0).actions.readFloat();
        }

        this.refresh();
    }

    @Override
    public final void saveExtra(DevsonObject devsonObject) {
        devsonObject.putInt(this.incrementValue, "incrementValue");
        devsonObject.putInt(this.decrementValue, "decrementValue");
        devsonObject.putBoolean("supportsMultipleSteps", this.supportsMultipleSteps);
        devsonObject.putFloat(this.factor, "fact");
        devsonObject.putBoolean("invert", this.invert);
    }

    @Override
    public boolean load(DevsonObject devsonObject) {
        this.incrementValue = devsonObject.getInt(this.incrementValue, "incrementValue");
        this.decrementValue = devsonObject.getInt(this.decrementValue, "decrementValue");
        // A missing fact key resets the factor to 1 rather than keeping the current value.
        this.factor = devsonObject.getFloat(1.0f, "fact");
        this.supportsMultipleSteps = devsonObject.getBoolean("supportsMultipleSteps", this.supportsMultipleSteps);
        this.invert = devsonObject.getBoolean("invert", this.invert);
        return super.load(devsonObject);
    }

    /**
     * Nothing is sent when the list is empty; 0.5 with maxValue 127 and offset 0 sends round(63.5)
     * = 64.
     */
    @Override
    public void refresh() {
        ActionList actionList = this.actionSlots.get(0).actions;
        if (actionList.isEmpty()) {
            return;
        }
        this.sendValue(Math.round(SerialHelper.clamp01(actionList.readFloat()) * this.maxValue + this.offset));
    }

    @Override
    public final void createSlots() {
        ActionDescriptor actionDescriptor = new ActionDescriptor("main", "Main", 100, new int[]{2, 4}, new int[]{2}, false);

        this.actionSlots.add(actionDescriptor);
    }

    /**
     * With multiple steps, value 3 gives three steps up and 67 three steps down, while 64 has a
     * zero low nibble and moves nothing.
     */
    @Override
    public void setValue(int value) {
        float steps;
        float direction;

        if (this.supportsMultipleSteps) {
            // the low nibble holds the step count, values above 64 turn the other way
            steps = (float) (value & 15);
            if (value > 64) {
                direction = this.invert ? 1f : -1f;
            } else {
                direction = this.invert ? -1f : 1f;
            }
        } else if (value == this.decrementValue) {
            steps = 1.0f;
            direction = -1.0f;
        } else {
            steps = 1.0f;
            direction = 1.0f;
        }

        float valueStep = steps * direction;

        ArrayList actions = this.actionSlots.get(0).actions;
        int size = actions.size();

        for (int i = 0; i < size; ++i) {
            AbstractParameter parameter = (AbstractParameter) actions.get(i);

            if (!parameter.isEnabled()) {
                continue;
            }

            Parameter2 editor = parameter.getEditor();
            if (editor != null) {
                // scale the step to the parameter's resolution, accelerating on fine-grained parameters
                float limit = Math.max(0.25f, (1f / editor.step) / 35.0f);
                // With step 0.01 the limit is 100 / 35, about 2.86, so three steps become 0.0286;
                // with step 0.001 the limit is about 28.6, above 10, so three steps become 3 ×
                // 28.6 / 7, about 12.2, and the result is 0.0122.
                float scaledSteps = Math.min(limit, steps);
                if (limit > 10.0f) {
                    scaledSteps *= limit / 7.0f;
                }

                valueStep = editor.step * scaledSteps * direction;
            }
            // Only the first enabled parameter decides the step; without an editor the step stays
            // in whole units, so with factor 1 a single step drives position to an end of the
            // range.
            break;
        }

        this.position = SerialHelper.clamp01(valueStep * this.factor + this.position);
        this.actionSlots.get(0).actions.notifyValue(this.position, this);
    }
}
