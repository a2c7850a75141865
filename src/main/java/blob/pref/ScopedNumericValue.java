/*
 * NumericValue whose parameter comes from a HasLabel when one is given; its own scope is passed as
 * null.
 */
package blob.pref;

import blob.param4.Parameter2;
import blob.param.curve.HasLabel;
import blob.convert.Converter;
import blob.dispatch2.Sink;

public class ScopedNumericValue<T extends Number> extends NumericValue<T> {

    public final HasLabel scopeSource;

    public ScopedNumericValue(Sink sink, String key, T value, Converter converter, HasLabel scope) {
        super(sink, key, value, converter, null);
        scopeSource = scope;
    }

    @Override
    public final Parameter2 getParameter() {
        // With no HasLabel, this returns the inherited scope, which is null unless set after
        // construction.
        return scopeSource !=null ? scopeSource.getLabel() : super.getParameter();
    }
}
