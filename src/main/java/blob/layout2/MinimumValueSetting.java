/*
 * Shows a single "Minimum value" editor field and binds it when the page becomes active. On
 * activation it takes the parameter range from valueSource and wraps it in MinimumValueMapping,
 * which keeps that range's formatting and scaling but reports `minimum` as the default. It then
 * binds the field to valueCell through that mapping. If the source has no range, the field is left
 * unbound and input on it posts errorMessage instead. valueSource and valueCell are not set in the
 * constructor and must be assigned before activation.
 */
package blob.layout2;

import blob.binding4.DelegatingObserver;
import blob.delay.DelayEditor;
import blob.xa0.EventPoster;
import blob.gesture.SimpleActorGroup;
import blob.listeners.IntListener;
import blob.param4.Parameter2;
import blob.screen.ActivityNavigator;
import blob.overlay.Overlay;
import blob.param3.AbstractParameter;
import blob.param3.Listener;
import blob.binding7.Slot;

public final class MinimumValueSetting extends SimpleActorGroup implements IntListener, Listener {

    public final float minimum;
    public final DelayEditor minimumField;

    /**
     * Delegates format, unit, normalize and denormalize to the wrapped range and copies its step;
     * only the default value differs.
     */
    public static final class MinimumValueMapping extends Parameter2 {

        public final float minimum;
        public final Parameter2 wrappedRange;

        public MinimumValueMapping(float minimum, Parameter2 wrappedRange) {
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
        // Binding happens only on activation; detaching is done in reset.
        if (!activated) {
            return;
        }
        DelayEditor editor = minimumField;
        editor.getRoot();
        Parameter2 range = valueSource.getEditor();
        // This object becomes the field's input listener, so any input reaches onIntChanged and
        // posts errorMessage.
        if (range == null) {
            errorMessage = "Action has no value";
            editor.inputListener = this;
            return;
        }
        MinimumValueMapping valueMetric = new MinimumValueMapping(minimum, range);
        editor.bindValue(new DelegatingObserver.TaggedDelegate<>(valueCell, valueMetric), valueMetric);
    }

    @Override
    public final void onIntChanged(int id) {
        EventPoster.post(0, errorMessage);
    }

    @Override
    public final void reset() {
        super.reset();
        minimumField.inputListener = null;
        // valueSource is unregistered and deactivated only when listening is set.
        if (listening) {
            valueSource.removeListener(this);
            valueSource.scheduleDeactivate();
        }
    }
}
