package blob.config;

import blob.binding7.Callback;
import blob.convert.ConverterRegistry;
import blob.osc2.OscMessageBuilder;
import blob.pref.ValueHolder;

import java.util.ArrayList;

/**
 * Slot for the node reply of one address, registered under "/node" plus the address. Each reply
 * text is split into its fields, quoted text kept whole, and every field goes to the listener with
 * its index; field 0 is the address itself.
 */
public final class ConfigStore extends ValueHolder<String> {
    public final String address;
    public final Listener listener;

    public ConfigStore(String address, Listener listener) {
        super(null, "/node".concat(address), null, ConverterRegistry.stringConverter);
        this.address = address;
        this.listener = listener;
        addListener(new ReplyReader());
    }

    /** The slot has no sink: its read is its key alone, as the OSC dispatchers encode a key. */
    @Override
    public byte[] toBytes() {
        return OscMessageBuilder.encodeString(getKey());
    }

    public final class ReplyReader implements Callback<String> {
        @Override
        public final void onValueChanged(String text, Object source) {
            if (text == null) {
                return;
            }
            ArrayList<String> fields = split(text);
            for (int i = 0; i < fields.size(); i++) {
                listener.onIndexedValue(i, fields.get(i));
            }
        }
    }

    /**
     * Splits at spaces and line ends; a field in double quotes may hold spaces and loses its
     * quotes, e.g. /ch/01/config "Lead Vox" 1 RD gives 4 fields.
     */
    public static ArrayList<String> split(String text) {
        ArrayList<String> fields = new ArrayList<>();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '"') {
                int end = text.indexOf('"', i + 1);
                if (end < 0) {
                    end = length;
                }
                fields.add(text.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = i;
                while (end < length && !Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                fields.add(text.substring(i, end));
                i = end;
            }
        }
        return fields;
    }

    /**
     * ON, 1 and true are true; everything else is false.
     */
    public static boolean parseBoolean(String text) {
        String value = text.trim();
        return value.equalsIgnoreCase("ON") || value.equals("1") || value.equalsIgnoreCase("true");
    }

    public static boolean parseFlag(String text) {
        return parseBoolean(text);
    }

    /**
     * Reads a number as the mixer writes it: "-oo" is minus infinity, and a k stands for the
     * decimal point of a value in thousands, e.g. 1k50 is 1500.
     */
    public static float parseFloat(String text) {
        String value = text.trim();
        if (value.equals("-oo")) {
            return Float.NEGATIVE_INFINITY;
        }
        int k = value.indexOf('k');
        if (k >= 0) {
            return Float.parseFloat(value.substring(0, k) + "." + value.substring(k + 1)) * 1000f;
        }
        return Float.parseFloat(value);
    }

    public static float parseValue(String text) {
        return parseFloat(text);
    }

    public static float parseLevel(String text) {
        return parseFloat(text);
    }

    public static int parseInt(String text) {
        return Integer.parseInt(text.trim());
    }

    /**
     * Decimal, or binary after a leading %, e.g. %0101 is 5.
     */
    public static Integer parseNumber(String text) {
        String value = text.trim();
        if (value.startsWith("%")) {
            return Integer.parseInt(value.substring(1), 2);
        }
        return Integer.parseInt(value);
    }

    public static Integer toInteger(String text) {
        return parseNumber(text);
    }

    /**
     * The typed value of a field: ON and OFF give booleans, numbers give an Integer or a Float,
     * anything else stays text.
     */
    public static Object keyFor(String text) {
        String value = text.trim();
        if (value.equalsIgnoreCase("ON")) {
            return Boolean.TRUE;
        }
        if (value.equalsIgnoreCase("OFF")) {
            return Boolean.FALSE;
        }
        try {
            return parseNumber(value);
        } catch (NumberFormatException e) {
            try {
                return parseFloat(value);
            } catch (NumberFormatException e2) {
                return text;
            }
        }
    }
}
