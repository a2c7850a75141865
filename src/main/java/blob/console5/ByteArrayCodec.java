/*
 * Serves two roles behind one object: as a Loader it opens the preset library page for a given
 * channel, and as a ValueCodec with identifier 8 it stores byte arrays as a two-byte length
 * followed by the raw bytes. The static helpers are separate from both roles. quoteJson and
 * unescapeJson convert between raw text and backslash-escaped JSON string form, and join builds a
 * dot-separated key.
 */
package blob.console5;

import blob.binary.BinaryBuffer;
import blob.codecs.ValueCodec;
import blob.mixer25.ChannelModuleBase;
import blob.mixsession.MixerBase;
import blob.handlers2.PresetLibraryPage;
import blob.processor.Loader;
import blob.screen.ActivityNavigator;
import blob.util2.ListUtils;
import blob.util2.StringUtils;

public class ByteArrayCodec implements Loader, ValueCodec {

    /**
     * Fetches component 104 and casts it to PresetLibraryPage, then sets its channelIndex before
     * navigating, so the page already holds the input index when it is shown.
     */
    @Override
    public void process(ActivityNavigator navigation, ChannelModuleBase unitHost, int inputIndex, final MixerBase input) {
        final PresetLibraryPage page = (PresetLibraryPage) navigation.app.getComponent(104);
        page.channelIndex = inputIndex;
        navigation.navigate(page);
    }

    @Override
    public int getId() {
        return 8;
    }

    @Override
    public Object fromObject(Object object) {
        if (object instanceof byte[]) {
            return (byte[]) object;
        }
        return null;
    }

    @Override
    public int sizeOf(Object value) {
        byte[] b = (byte[]) value;
        return b.length + 2;
    }

    @Override
    public void write(Object value, BinaryBuffer output) {
        byte[] bytes = (byte[]) value;
        output.writeShort(bytes.length);
        output.writeRange(bytes, 0, bytes.length);
    }

    @Override
    public Object read(BinaryBuffer input) {
        // Mirrors write by reading the unsigned short length first and then exactly that many
        // bytes.
        return input.readBytes(input.readUShort());
    }

    // Escapes control characters, quotes and backslashes and wraps the result in double quotes
    public static String quoteJson(String json) {
        StringBuilder sb = new StringBuilder(json);
        // Counts characters inserted so far, so i + offset maps input index i to the same
        // character's position in the builder.
        int offset = 0;
        for (int i = 0; i < json.length(); i++) {
            char curr = json.charAt(i);
            // Holds the letter to place after a backslash, as the codes of 'b', 't', 'n', 'f', 'r'
            // and '"'; 0 means no simple escape applies.
            int escapeChar = 0;
            switch (curr) {
                case '\b':
                    escapeChar = 98;
                    break;
                case '\t':
                    escapeChar = 116;
                    break;
                case '\n':
                    escapeChar = 110;
                    break;
                case '\f':
                    escapeChar = 102;
                    break;
                case '\r':
                    escapeChar = 114;
                    break;
                case '\"':
                    escapeChar = 34;
                    break;
                case '\\':
                    // Doubles the backslash by inserting another one in front of it.
                    sb.insert(i + offset, "\\");
                    offset++;
                    break;
                default:
                    if (Character.isISOControl(curr)) {
                        sb.setCharAt(offset + i, '\\');
                        offset++;
                        final String ctrl = Integer.toHexString(curr | 0x10000);
                        String padded = "u" + ctrl.substring(1);
                        sb.insert(offset + i, padded);
                        offset += padded.length() - 1;
                        break;
                    }
                    break;
            }

            // Inserts a backslash before the character and then overwrites the original, now one
            // place later; for example '\n' at index 0 becomes "\\" + "n" with offset 1.
            if (escapeChar != 0) {
                sb.insert(offset + i, "\\");
                offset++;
                sb.setCharAt(i + offset, (char) escapeChar);
            }
        }

        return "\"" + sb.toString() + "\"";
    }

    // Reverses the backslash escapes, including four-digit \\u sequences
    public static String unescapeJson(String json) {
        StringBuilder sb = new StringBuilder(json);
        int offset = 0;
        int chState = 0;
        int value = 0;
        for (int i = 0; i < json.length(); i++) {
            char curr = json.charAt(i);
            if (curr == '\\') {
                // A second backslash in a row deletes the current one and keeps the first, so
                // "\\\\" becomes a single backslash and the state resets.
                if (chState != 1) {
                    chState = 1;
                } else {
                    sb.deleteCharAt(i + offset);
                    offset--;
                    chState = 0;
                }
                continue;
            }

            switch (chState) {
                case 0:
                    continue;
            }

            sb.deleteCharAt(i + offset - 1);
            offset--;
            int usState = chState - 2;
            if (usState >= 0) {
                // The first digit (usState 0) shifts by 12 and the last by 0, so the digits fill
                // value from the most significant nibble down.
                value |= Character.digit(curr, 16) << (12 - 4 * usState);
                if (usState != 3) {
                    chState++;
                } else {
                    sb.setCharAt(i + offset, (char) value);
                    chState = 0;
                }
                continue;
            }

            // After a simple escape the backslash is already gone. Known letters are replaced by
            // their control character, and any other letter, such as a quote, stays as it is.
            chState = 0;
            switch (curr) {
                case 'n':
                    sb.setCharAt(i + offset, '\n');
                    break;
                case 'b':
                    sb.setCharAt(i + offset, '\b');
                    break;
                case 'f':
                    sb.setCharAt(i + offset, '\f');
                    break;
                case 'r':
                    sb.setCharAt(i + offset, '\r');
                    break;
                case 't':
                    sb.setCharAt(i + offset, '\t');
                    break;
                case 'u':
                    chState = 2;
                    value = 0;
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Wraps the arguments in a new list and passes it to StringUtils.join with "." as the
     * separator.
     */
    public static String join(Object... args) {
        return StringUtils.join(".", ListUtils.newArrayList(args));
    }
}
