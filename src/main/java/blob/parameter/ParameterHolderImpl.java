/*
 * Adapts a ValueHolder into a parameter slot paired with a codec. Every write is forwarded to the
 * holder's transfer method, with this slot passed as the third argument.
 */
package blob.parameter;

import blob.binding4.DelegatingObserver;
import blob.codecs.ValueCodec;
import blob.pref.ValueHolder;

public final class ParameterHolderImpl<T> extends DelegatingObserver<T> implements ParameterHolder<T> {
    public final ValueCodec<?> meta;

    public ParameterHolderImpl(ValueHolder valueHolder, ValueCodec valueCodec) {
        super(valueHolder);
        this.meta = valueCodec;
    }

    @Override
    public final void set(T t, Object obj) {
        this.delegate.transfer(t, obj, this);
    }

    @Override
    public final ValueCodec<?> getCodec() {
        return this.meta;
    }
}
