/*
 * Boolean view of an Observable: reads come from source.hasValue(), and writes go to
 * source.shouldOutput along with the caller's origin.
 */
package blob.property2;

import blob.param3.Observable;

public final class BoolProperty extends BoundProperty<Boolean, Observable> {

    public BoolProperty(Observable source, Boolean p) {
        super(source, p);
    }

    @Override
    public final Boolean readValue() {
        return source.hasValue();
    }

    @Override
    public final void writeValue(Boolean object, Object origin) {
        source.shouldOutput(origin, object);
    }

}
