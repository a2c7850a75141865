package blob.layout2;

import blob.binding.slot.MappedSlot;
import blob.delay.DelayEditor;
import blob.xa0.EventPoster;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.metric.ValueMetric;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.binding7.Slot;

/**
 * Editor for a minimum value, bound to valueCell through the metric of valueSource.
 */
public final class MinimumValueSetting extends SimpleActorGroup implements IntListener, Listener {

    public final float minimum;
    public final DelayEditor minimumField;

    /**
     * Delegates everything to the wrapped metric except the default, which is the minimum.
     */
    public static final class MinimumValueMapping extends ValueMetric {

        public final float minimum;
        public final ValueMetric wrappedRange;

        public MinimumValueMapping(float minimum, ValueMetric wrappedRange) {
            super(wrappedRange.step);
            this.wrappedRange = wrappedRange;
            this.minimum = minimum;
        }

        @Override
        public final float getDefaultValue() {
            return minimum;
        }

        @Override
        public final String formatValue(float v) {
            return wrappedRange.formatValue(v);
        }

        @Override
        public final float normalize(float v) {
            return wrappedRange.normalize(v);
        }

        @Override
        public final String getUnit() {
            return wrappedRange.getUnit();
        }

        @Override
        public final float denormalize(float v) {
            return wrappedRange.denormalize(v);
        }

        @Override
        public final String formatNumber(float v) {
            return wrappedRange.formatNumber(v);
        }
    }

    public boolean listening;
    public AbstractParameter valueSource;
    public Slot<Float> valueCell;
    public String errorMessage;

    public MinimumValueSetting(ActivityNavigator n, float minimum) {
        super(n);
        minimumField = new DelayEditor(context, "Minimum value");
        this.minimum = minimum;
        addChild(minimumField);
    }

    @Override
    public final void onTrigger() {
    }

    @Override
    public final void onValueChanged(Object node, int value, boolean fui) {
    }

    @Override
    public final Overlay createDrawable() {
        return minimumField;
    }

    @Override
    public final void onActiveChanged(boolean activated) {
        if (!activated) {
            return;
        }
        DelayEditor editor = minimumField;
        editor.getRoot();
        ValueMetric range = valueSource.getEditor();
        // With no metric, the editor's action posts the stored error instead of editing.
        if (range == null) {
            errorMessage = "Action has no value";
            editor.actionListener = this;
            return;
        }
        MinimumValueMapping valueMetric = new MinimumValueMapping(minimum, range);
        editor.bindValue(new MappedSlot<>(valueCell, valueMetric), valueMetric);
    }

    @Override
    public final void onIntChanged(int id) {
        EventPoster.post(0, errorMessage);
    }

    @Override
    public final void reset() {
        super.reset();
        minimumField.actionListener = null;
        // The source is unregistered and deactivated only while listening is set.
        if (listening) {
            valueSource.removeListener(this);
            valueSource.scheduleDeactivate();
        }
    }
}
