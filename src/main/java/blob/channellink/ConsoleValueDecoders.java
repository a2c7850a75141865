/*
 * Installs four decoders that turn a protobuf console value into a plain int, float, boolean or
 * string, each falling back to a default when its field is absent. Every decoder shares one
 * cast-and-delegate entry point, so a different input type stops at that cast.
 */
package blob.channellink;

import blob.dispatch2.Sink;
import blob.mixer9.BindingFactory;
import blob.convert.Converter;

import serialisation.ConsoleValueOuterClass$ConsoleValue;

public final class ConsoleValueDecoders extends BindingFactory {
    public ConsoleValueDecoders(Sink sink) {
        super(sink);
        // The prefs read the protobuf console values that the session's parameters arrive in.
        leftNode = new FloatDecoder();
        bottomNode = new BoolDecoder();
        rightNode = new IntDecoder();
        bounds = new StringDecoder();
    }

    /**
     * convert casts its input straight to a console value, so any other type throws
     * ClassCastException before decode runs.
     */
    public abstract static class ValueDecoder<OUT> implements Converter<Object, OUT> {
        @Override
        public final OUT convert(Object input) {
            return decode((ConsoleValueOuterClass$ConsoleValue) input);
        }

        public abstract OUT decode(ConsoleValueOuterClass$ConsoleValue value);
    }

    public static final class IntDecoder extends ValueDecoder<Object> {
        @Override
        public final Object decode(ConsoleValueOuterClass$ConsoleValue value) {
            // An absent int32 field gives 0.
            return value.hasInt32() ? value.getInt32() : 0;
        }
    }

    public static final class FloatDecoder extends ValueDecoder<Object> {
        @Override
        public final Object decode(ConsoleValueOuterClass$ConsoleValue value) {
            // An absent float field gives 0.0F.
            return value.hasFloat() ? value.getFloat() : 0.0F;
        }
    }

    public static final class StringDecoder extends ValueDecoder<Object> {
        @Override
        public final Object decode(ConsoleValueOuterClass$ConsoleValue value) {
            // The string field is preferred to the key field, and a value with neither gives an
            // empty string.
            return value.hasString() ? value.getString()
                   : value.hasKey()  ? value.getKey() : "";
        }
    }

    public static final class BoolDecoder extends ValueDecoder<Object> {
        @Override
        public final Object decode(ConsoleValueOuterClass$ConsoleValue value) {
            // An int32 field takes precedence over the bool field and is true when non-zero, so
            // int32 5 gives true and int32 0 gives false even when a bool is also present; with
            // neither field the result is false.
            return value.hasInt32()  ? value.getInt32() != 0
                   : value.hasBool() ? value.getBool() : false;
        }
    }
}
