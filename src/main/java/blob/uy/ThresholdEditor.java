/*
 * A knob-based binder: the base class's pushValue hands the rescaled range to setValue, which sets
 * the knob's range, and hands the element label to setLabel. resetValue binds the knob to a fixed
 * zero with a linear curve named "Unassigned". onValueChanged pushes the value again only when its
 * flag is true. It passes every change on to valueProperty whenever one is set.
 */
package blob.uy;

import blob.queue.Deferred;
import blob.param4.Parameter2;
import blob.action.ActionCallback;
import blob.dial.AbstractKnob;
import blob.textlabel.TextLabel;
import blob.mixer9.Element;
import blob.property2.FloatProperty;
import blob.pref.ValueHolder;
import blob.widgets2.KnobWidget;
import blob.screen.ActivityNavigator;
import blob.param.curve.NamedLinearCurve;
import blob.ui3.Widget;

public class ThresholdEditor<T extends AbstractKnob, C extends KnobWidget> extends AbstractValueBinder<T, C> {

    /**
     * property that is also notified of value changes.
     */
    public FloatProperty valueProperty;

    public ThresholdEditor(final ActivityNavigator navigator, final Element element, final Widget overlay) {
        super(navigator, element, overlay);
    }

    @Override
    public final void onValueChanged(final Object callback, final int n, final boolean value) {
        // A false flag skips the re-push but is still forwarded to valueProperty below.
        if (value) {
            pushValue();
        }
        final FloatProperty valueProperty = this.valueProperty;
        if (valueProperty != null) {
            valueProperty.onValueChanged(callback, n, value);
        }
    }

    @Override
    public final Deferred<Void> startLoad() {
        final Deferred<Void> tw = super.startLoad();
        tw.addListener(new ActionCallback(4, this));
        return tw;
    }

    @Override
    public final void resetValue() {
        // The knob is bound to a new holder containing 0, so a control with no parameter shows
        // zero on the "Unassigned" curve rather than a stale value.
        delegate.getRoot();
        final AbstractKnob knob = delegate;
        final Float zero = 0.0F;
        knob.bindModelWithRange(new ValueHolder<>(zero), new NamedLinearCurve("Unassigned"));
    }

    @Override
    public final void setLabel(final String label) {
        final TextLabel valueLabel = delegate.valueLabelHolder;
        // A label that already has a text source keeps it; the element label is written only when
        // there is none.
        if (valueLabel.textSource != null) {
            return;
        }
        valueLabel.setText(label);
    }

    @Override
    public final void setValue(final Parameter2 parameter) {
        delegate.setRange(parameter);
    }
}
