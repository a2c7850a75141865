package blob.pref;

import blob.validate.Validator;
import blob.convert.Converter;
import blob.dispatch2.Sink;
import blob.binding7.Callback;
import blob.binding7.Slot;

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

    /** The value this one follows between attach and detach, or null. */
    public Slot<String> followed;
    public final Callback<String> follower = (value, origin) -> transfer(value, origin, null);

    /**
     * Takes the source's value, with origin as the change source, and follows its later changes
     * until detach. A value followed before is let go first.
     */
    public final void attach(Slot<String> source, Object origin) {
        detach();
        followed = source;
        source.addListener(follower);
        transfer(source.get(), origin, null);
    }

    /** Stops following; the current value stays. */
    public final void detach() {
        final Slot<String> source = followed;
        if (source != null) {
            source.removeListener(follower);
            followed = null;
        }
    }

    @Override
    public final Validator[] getValidators() {
        // May be null, because createString passes no validators.
        return extras;
    }
}
