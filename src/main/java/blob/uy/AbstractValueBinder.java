package blob.uy;

import blob.param4.Parameter2;
import blob.mixer9.Element;
import blob.mixer9.PanelControl;
import blob.screen.ActivityNavigator;
import blob.param.curve.RescaledCurve;
import blob.ui3.Widget;
import blob.param3.AbstractParameter;

/**
 * Panel control that shows the editor range and label of its bound parameter.
 */
public abstract class AbstractValueBinder<T extends Widget, C extends Element> extends PanelControl<T, C> {

    public AbstractValueBinder(final ActivityNavigator navigator, final Element element, final Widget overlay) {
        super(navigator, (C) element, (T) overlay);
    }

    @Override
    public final boolean isVisibleNow() {
        if (super.isVisibleNow()) {
            final AbstractParameter parameter = this.parameter;
            // Visible when unbound (pushValue then resets the value), or when the parameter is
            // active and has an editor.
            return parameter == null || parameter.active && parameter.getEditor() != null;
        }
        return false;
    }

    /**
     * Rescales the parameter's editor to the element's range, passes it on to {@link #setValue(Parameter2)}
     * and calls {@link #setLabel(String)} with the element label. Resets the value when no parameter is bound.
     */
    public final void pushValue() {
        final AbstractParameter parameter = this.parameter;
        if (parameter == null) {
            resetValue();
        } else {
            final Parameter2 options = parameter.getEditor();
            // Without an editor, neither range nor label changes, and resetValue is not called.
            if (options != null) {
                final C element = this.module;
                // The editor is mapped onto the element's min and max before it reaches setValue.
                final Parameter2 range = RescaledCurve.createRescaled(options, element.minValue, element.maxValue);
                setValue(range);
                setLabel(element.resolveLabel());
            }
        }
    }

    public abstract void setValue(Parameter2 parameter);

    public abstract void resetValue();

    /**
     * Sets the label for this component.
     *
     * @param string display value.
     */
    public abstract void setLabel(String string);

    @Override
    public final void onActiveChanged(final boolean value) {
        // Refreshes before the base class handles the change; deactivating leaves the last shown
        // range.
        if (value) {
            pushValue();
        }
        super.onActiveChanged(value);
    }
}
