/*
 * Builds a text dump of a name, an optional value and child items, each item written as a short
 * type tag, a colon and its text, with nested entries rendered recursively.
 */
package blob.value;

import blob.handlers.ParamFactory;
import blob.util2.StringUtils;

/**
 * Named entry with an optional typed value and child entries, printed as text.
 */
public final class TypedValue {

    /**
     * Checks types in order and returns the first match; null and any other type, such as Short or
     * byte[], give "?".
     */
    public static String typeTag(Object object) {
        if (object instanceof Double) {
            return "f64";
        }
        if (object instanceof Float) {
            return "f32";
        }
        if (object instanceof Integer) {
            return "i32";
        }
        if (object instanceof Long) {
            return "i64";
        }
        if (object instanceof String) {
            return "s";
        }
        if (object instanceof Byte) {
            return "b";
        }
        if (object instanceof Boolean) {
            return "tf";
        }
        return "?";
    }

    /**
     * After the name prefix, a value of 1.5f with children {2, "x"} appends "f32: 1.5 i32: 2 s: x
     * ". A null or empty children array adds nothing more, and every part ends with a space.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(ParamFactory.concat(new StringBuilder(), name, " "));
        // the value comes first, followed by the space-separated children
        if (value != null) {
            builder.append(typeTag(value));
            builder.append(": ");
            builder.append(value);
            builder.append(" ");
        }
        if (children == null) {
            return builder.toString();
        }
        for (Object child : children) {
            String part;
            if (child instanceof TypedValue) {
                // nested entries start on their own line
                part = "\n| " + child;
            } else {
                // Byte arrays are written as spaced hex over their full length under the tag "b".
                if (child instanceof byte[]) {
                    byte[] bytes = (byte[]) child;
                    part = "b: ".concat(StringUtils.toHexSpaced(bytes, bytes.length));
                } else {
                    // Children must not be null here, since child.toString() would throw
                    // NullPointerException.
                    part = typeTag(child) + ": " + child.toString();
                }
            }
            builder.append(part);
            builder.append(" ");
        }
        return builder.toString();
    }

    public String name;
    public Object value;
    public Object[] children = null;

    public TypedValue(String name) {
        this.name = name;
    }

    public TypedValue() {
    }
}
