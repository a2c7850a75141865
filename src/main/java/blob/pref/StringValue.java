package blob.pref;

import blob.validate.Validator;
import blob.convert.Converter;
import blob.dispatch2.Sink;

public class StringValue extends ValueHolder<String> {

    public final Validator[] extras;

    public StringValue(String value, Validator[] extras) {
        super(value);
        this.extras = extras;
    }

    public StringValue(Sink sink, String key, String value, Converter<Object, String> converter, Validator[] extras) {
        super(sink, key, value, converter);
        this.extras = extras;
    }

    @Override
    public final Validator[] getValidators() {
        // May be null, because createString passes no validators.
        return extras;
    }
}
