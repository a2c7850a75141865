/*
 * Absolute fader mapping between a normalised 0..1 model and raw MIDI values. Incoming values
 * arrive through setValue, which updates the main action list and the model; outgoing values come
 * from refresh, which converts the model back to raw and sends only on change. Mode 1 is a pickup
 * mode that ignores hardware moves until they meet the current value, and mode 2 trims one percent
 * off the low end of the range.
 */
package blob.control3;

import blob.actions.ActionDescriptor;
import blob.actions.ActionList;
import blob.binding7.Callback;
import blob.binding7.Slot;
import blob.devson.DevsonObject;
import blob.device5.Device;
import blob.format.SerialHelper;
import blob.notify.AppComponents;
import blob.pref.NumericValue;
import blob.pref.ValueHolder;

public class Fader extends Control implements Callback<Float> {
    public int faderMode = 0;
    /**
     * -1 means no hardware position is known for pickup yet.
     */
    public float lastPosition = -1;
    public final NumericValue model;
    public final LinearScale range;
    public boolean wasRising;
    /**
     * True once the hardware has reached the parameter value in pickup mode.
     */
    public boolean settled;

    /**
     * The range starts as 0..1 with a fine step until setEventType sizes it to the raw range.
     */
    public Fader(AppComponents context, Device device) {
        super(context, device);
        LinearScale scale = new LinearScale("");
        scale.offset = 0.0f;
        scale.scale = 1.0f;
        this.range = scale;
        this.range.step = 0.005f;
        this.model = ValueHolder.createNumeric(0.0f, this.range);
        this.name = "Fader";
        this.type = 0;
        this.model.addListener(this);
    }

    /**
     * Model changes with no source, such as the ones setValue makes, are ignored, so incoming
     * values are not sent back out.
     */
    @Override
    public void onValueChanged(Float value, Object source) {
        if (source == null) {
            return;
        }
        refresh();
    }

    /**
     * Skips change 1 and, in output mode 0, changes this control made itself; otherwise copies the
     * main list's value into the model, naming the list as source.
     */
    @Override
    public void onValueChanged(Object slot, int change, boolean load) {
        if ((this.outputMode == 0 && slot == this) || change == 1) {
            return;
        }
        ActionList actionList = this.actionSlots.get(0).actions;
        Float value = actionList.readFloat();
        ValueHolder valueHolder = this.model;
        valueHolder.transfer(value, actionList, valueHolder);
    }

    @Override
    public final void saveExtra(DevsonObject devsonObject) {
        devsonObject.putInt(this.faderMode, "faderMode");
    }

    @Override
    public final Slot<?> createModel() {
        return this.model;
    }

    @Override
    public boolean load(DevsonObject devsonObject) {
        this.setFaderMode(devsonObject.getInt(this.faderMode, "faderMode"));

        return super.load(devsonObject);
    }

    @Override
    public void refresh() {
        this.currentValue = this.updateValue(this.currentValue);
    }

    /**
     * Outside pickup mode, or once picked up, the value goes to the main action list and the
     * model. Before that, only the side of the hardware relative to the current value is tracked:
     * with current 0.5, a first reading of 0.3 records falling, and a later 0.6 crosses over and
     * settles.
     */
    @Override
    public final void setValue(int value) {
        float normalized = this.toNormalized(value);
        this.currentValue = value;
        if (this.faderMode != 1 || this.settled) {
            this.lastPosition = normalized;
            this.actionSlots.get(0).actions.notifyValue(normalized, this);
            ValueHolder valueHolder = this.model;
            valueHolder.transfer(normalized, null, valueHolder);
            return;
        }
        // pickup mode: only take over once the hardware fader reaches or crosses the current value
        float current = this.actionSlots.get(0).actions.readFloat();
        if (this.lastPosition == -1.0f) {
            this.lastPosition = normalized;
            this.wasRising = normalized > current;
        } else if (normalized == current) {
            this.settled = true;
            this.lastPosition = normalized;
        } else {
            boolean rising = normalized > current;
            // wasRising keeps the side seen first, so any later reading on the other side settles.
            this.settled = this.wasRising != rising;
            this.lastPosition = normalized;
        }
    }

    @Override
    public final void createSlots() {
        ActionDescriptor actionDescriptor = new ActionDescriptor("main", "Main", 100,
                new int[]{2, 4}, new int[]{2}, false);
        this.actionSlots.add(actionDescriptor);
    }

    /**
     * super sets maxValue, the trim is re-applied, and only then is the range rebuilt from offset
     * and maxValue. For CC in mode 2, 127 becomes offset 1 and maxValue 126, so the range covers
     * 1..127 with step 1/126.
     */
    @Override
    public final void setEventType(int eventType) {
        super.setEventType(eventType);
        // The type's full maxValue carries no trim yet.
        this.offset = 0;
        setFaderMode(this.faderMode);

        int start = this.offset;
        float span = this.maxValue;
        this.range.scale = span;
        this.range.offset = start;
        this.range.step = 1.0F / span;
    }

    /**
     * Adds the old trim back before recomputing, so repeated calls don't shrink the range; 16383
     * in mode 2 gives offset 164 and maxValue 16219. The range is not rebuilt here; load relies on
     * the setEventType call inside super.load.
     */
    public void setFaderMode(int mode) {
        faderMode = mode;
        maxValue += offset;

        if (mode == 2) {
            offset = Math.round((maxValue * 0.01f));
            maxValue -= offset;
        } else {
            offset = 0;
        }
    }

    /**
     * Losing the pickup resets lastPosition, so the next hardware value starts a new pickup.
     * Nothing is sent when raw equals previous.
     */
    public final int updateValue(int previous) {
        int raw = this.toRawValue(SerialHelper.clamp01((Float) this.model.value));
        // a jump of two 7-bit steps or more loses the pickup
        if (this.faderMode == 1 && Math.abs(this.toNormalized(raw) - this.lastPosition) >= 0.015748031f) {
            this.settled = false;
            this.lastPosition = -1f;
        }

        if (raw == previous) {
            return previous;
        }

        this.sendValue(raw);
        return raw;
    }


    /**
     * Inverse of toNormalized: 0.5 with maxValue 126 and offset 1 gives 64.
     */
    public int toRawValue(float value) {
        return Math.round((value * (float) this.maxValue) + (float) this.offset);
    }
}
