package blob.convert;

import blob.devson.DevsonException;
import blob.util2.StringUtils;

/**
 * The shared converters for the value types of slots, and conversion of a value from one boxed
 * type to another. Numbers, booleans and numeric strings convert into each other; a value of any
 * other type fails its cast.
 */
public final class ConverterRegistry {
    public static final NumberConverter numberConverter = new NumberConverter();
    public static final Converter<Object, Float> floatConverter = numberConverter;
    public static final Converter<Object, Float> objectConverter = numberConverter;
    public static final Converter<Object, Integer> intConverter = ConverterRegistry::toInteger;
    public static final Converter<Object, Boolean> booleanConverter = ConverterRegistry::toBoolean;
    public static final Converter<Object, Boolean> boolBinding = booleanConverter;
    public static final Converter<Object, String> stringConverter = value -> value == null ? null
            : value instanceof byte[] ? StringUtils.bytesToCString((byte[]) value) : value.toString();
    public static final Converter<Object, Object> identityConverter = value -> value;

    /**
     * Returns value as an instance of to, or null when there is no conversion into to. A string
     * that holds no number throws DevsonException.
     */
    public Object convert(Object value, Class from, Class to) throws DevsonException {
        if (value == null || to.isInstance(value)) {
            return value;
        }
        try {
            if (to == Float.class || to == float.class) {
                return numberConverter.toFloat(value);
            }
            if (to == Integer.class || to == int.class) {
                return toInteger(value);
            }
            if (to == Long.class || to == long.class) {
                return value instanceof Number || value instanceof Boolean ? (long) toInteger(value) : Long.parseLong(value.toString().trim());
            }
            if (to == Double.class || to == double.class) {
                return value instanceof String ? Double.parseDouble(((String) value).trim()) : (double) numberConverter.toFloat(value);
            }
            if (to == Boolean.class || to == boolean.class) {
                return toBoolean(value);
            }
            if (to == String.class) {
                return value.toString();
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new DevsonException("Can't convert " + value + " from " + from + " to " + to);
        }
        return null;
    }

    public static Integer toInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Float || value instanceof Double) {
            return (int) Math.round(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return Integer.parseInt(((String) value).trim());
    }

    public static Boolean toBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue() != 0;
        }
        String text = ((String) value).trim();
        return text.equalsIgnoreCase("true") || text.equals("1") || text.equalsIgnoreCase("on");
    }

    public static class NumberConverter implements Converter<Object, Float> {
        @Override
        public Float convert(Object value) {
            return value == null ? null : toFloat(value);
        }

        public float toFloat(Object value) {
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }
            if (value instanceof Boolean) {
                return (Boolean) value ? 1 : 0;
            }
            return Float.parseFloat(((String) value).trim());
        }
    }
}
