/*
 * Float view of an AbstractParameter. It reads getFloatValue, writes through setValue with the
 * origin, and exposes the parameter's editor. The autoSubscribe flag decides whether subscribing
 * ever registers with the source.
 */
package blob.property2;

import blob.param4.Parameter2;
import blob.param3.AbstractParameter;
import blob.param3.Observable;

public final class FloatProperty extends BoundProperty<Float, Observable> {

    /**
     * When false, subscribe and unsubscribe do nothing, so the source never gets this property as
     * a listener.
     */
    public final boolean autoSubscribe;

    public FloatProperty(AbstractParameter source, boolean autoSubscribe) {
        super(source, 0f);
        this.autoSubscribe = autoSubscribe;
    }

    @Override
    public final Float readValue() {
        return ((AbstractParameter) source).getFloatValue();
    }

    @Override
    public final void writeValue(Float object, Object origin) {
        ((AbstractParameter) this.source).setValue(object, origin);
    }

    @Override
    public final void onValueChanged(Object origin, int value, boolean valAsFloat) {
        // Notifications whose int argument is 1 are dropped. Every other value goes on to the base
        // handling.
        if (value == 1) {
            return;
        }
        super.onValueChanged(origin, value, valAsFloat);
    }

    @Override
    public final void subscribe() {
        if (autoSubscribe) {
            super.subscribe();
        }
    }

    @Override
    public final void unsubscribe() {
        if (autoSubscribe) {
            super.unsubscribe();
        }
    }

    @Override
    public final Parameter2 getParameter() {
        return ((AbstractParameter) this.source).getEditor();
    }

}
