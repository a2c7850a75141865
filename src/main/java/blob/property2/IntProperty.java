/*
 * Integer view of a parameter. The source must be an AbstractParameter, or reads and writes throw
 * ClassCastException.
 */
package blob.property2;

import blob.param4.Parameter2;
import blob.param3.AbstractParameter;
import blob.param3.Observable;

public final class IntProperty extends BoundProperty<Integer, Observable> {

    public IntProperty(Observable source, Integer p) {
        super(source, p);
    }

    @Override
    public final Integer readValue() {
        // The cast truncates toward zero: 3.7 gives 3, and -2.5 gives -2.
        return (int) ((AbstractParameter) source).getFloatValue();
    }

    @Override
    public final void writeValue(Integer object, Object origin) {
        ((AbstractParameter) this.source).setValue(object.intValue(), origin);
    }

    @Override
    public final void onValueChanged(Object origin, int value, boolean valAsFloat) {
        // Notifications whose int argument is 1 are dropped, as in FloatProperty.
        if (value == 1) {
            return;
        }
        super.onValueChanged(origin, value, valAsFloat);
    }

    @Override
    public final Parameter2 getParameter() {
        return ((AbstractParameter) this.source).getEditor();
    }

}
