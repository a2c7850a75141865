/*
 * ValueHolder for numbers that also carries a Parameter2 scope, which getParameter returns.
 */
package blob.pref;

import blob.param4.Parameter2;
import blob.convert.Converter;
import blob.dispatch2.Sink;

public class NumericValue<T extends Number> extends ValueHolder<T> {
    /**
     * Set by the five-argument constructor, or directly, as ValueHolder.createNumeric does after
     * the one-value constructor leaves it null.
     */
    public Parameter2 scope;

    public NumericValue() {
        super(null);
        // always fails; this constructor is not meant to be used
        throw null;
    }

    @Override
    public Parameter2 getParameter() {
        return scope;
    }

    public NumericValue(T value) {
        super(value);
    }

    public NumericValue(Sink sink, String key, T value, Converter<Object, T> converter, Parameter2 scope) {
        super(sink, key, value, converter);
        this.scope = scope;
    }
}
