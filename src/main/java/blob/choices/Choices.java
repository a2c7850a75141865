package blob.choices;

import blob.binary.BinaryBuffer;
import blob.codecs.ValueCodec;
import blob.d5.Option;
import blob.util2.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * The EQ filter types by code, as EffectUtils.applyParam draws them and PeqPanel picks their icons.
 * option(code, order) gives the slider option of one type: its label, the type code, and the
 * linear value that SteppedSlider maps it to. create, choice, typeOption and filterTypeOption are
 * the same call, under the names its callers use.
 */
public final class Choices implements ValueCodec<String> {
    /**
     * Label of each filter type code; codes 44 to 49 name no type and stay null.
     */
    public static final String[] labels = new String[54];

    static {
        String[] named = {"PEQ", "VEQ", "HCut", "LCut", "LShv", "HShv", "Band",
                "LC 6", "LC 12", "LC 18", "LC 24", "HC 6", "HC 12", "HC 18", "HC 24", "Band 2", "Flat",
                "HC 48", "LC 48", "LCut 2", "LC BS12", "LC BS18", "LC BS24", "LC BW6", "LC BW12",
                "LC BW18", "LC BW24", "LC BW48", "LC BW36", "HC BW36", "LC LR12", "LC LR24", "LC LR48",
                "HC BS12", "HC BS18", "HC BS24", "HC BW6", "HC BW12", "HC BW18", "HC BW24", "HC BW48",
                "HC LR12", "HC LR24", "HC LR48"};
        System.arraycopy(named, 0, labels, 0, named.length);
        // 50 and 51 are the low shelf, 52 and 53 the high shelf, drawn with 0.9 and 1.01 of the Q.
        labels[50] = "LShv Soft";
        labels[51] = "LShv Hard";
        labels[52] = "HShv Soft";
        labels[53] = "HShv Hard";
    }

    /**
     * Returns the label of a filter type code, or the code as text when it names no type.
     */
    public static String label(int code) {
        String label = code >= 0 && code < labels.length ? labels[code] : null;
        return label != null ? label : String.valueOf(code);
    }

    public static Option option(int code, int order) {
        return new Option(label(code), code, order);
    }

    public static Option create(int code, int order) {
        return option(code, order);
    }

    public static Option choice(int code, int order) {
        return option(code, order);
    }

    public static Option typeOption(int code, int order) {
        return option(code, order);
    }

    public static Option filterTypeOption(int code, int order) {
        return option(code, order);
    }

    /**
     * Like option, but null for a code that names no filter type.
     */
    public static Option find(int code, int order) {
        if (code < 0 || code >= labels.length || labels[code] == null) {
            return null;
        }
        return option(code, order);
    }

    /**
     * Hands back the collected list as the finished list; the caller sorts and converts it.
     */
    public static <T> T build(T list) {
        return list;
    }

    /**
     * As a value codec (type 9 of Codecs.codecs, the codec of string prefs) a string goes out as
     * NameMessage writes its name in the same protocol: a two-byte byte length, then the UTF-16BE
     * text and a two-byte zero terminator.
     */
    @Override
    public int getId() {
        return 9;
    }

    @Override
    public void write(String value, BinaryBuffer out) {
        byte[] text = value.getBytes(StandardCharsets.UTF_16BE);
        byte[] bytes = new byte[text.length + 2];
        System.arraycopy(text, 0, bytes, 0, text.length);
        out.writeShort(bytes.length);
        out.writeRange(bytes, 0, bytes.length);
    }

    @Override
    public String read(BinaryBuffer in) {
        byte[] bytes = in.readBytes(in.readUShort());
        // Drops the terminator; fewer than two bytes give an empty string.
        return StringUtils.cutAtNul(new String(bytes, 0, Math.max(0, bytes.length - 2), StandardCharsets.UTF_16BE));
    }

    @Override
    public int sizeOf(String value) {
        return 2 + (value.length() + 1) * 2;
    }

    @Override
    public String fromObject(Object value) {
        return value instanceof String ? (String) value : null;
    }
}
