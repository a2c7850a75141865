/*
 * Stateless string and byte helpers: hex formatting and parsing, null-tolerant comparison,
 * joining, padding, pluralizing, relative time text, and parsing of digit runs and integer lists.
 * The only shared state is the lazily created date format, which timeAgo uses for older
 * timestamps. pluralize supplies the unit words for timeAgo, and isNullOrEmpty backs
 * compareNullable.
 */
package blob.util2;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public final class StringUtils {
    public static String repeatChar(char c, int repeatCount) {
        // A negative repeatCount makes the array allocation throw NegativeArraySizeException, and
        // zero gives an empty string.
        char[] chars = new char[repeatCount];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    public static final char hexDigits[] = "0123456789ABCDEF".toCharArray();
    public static String toHex(byte b) {
        char hex[] = new char[2];
        // Masking with 0xFF stops sign extension, so a negative byte still yields two digits:
        // (byte) 0x9C gives high nibble 9 and low nibble C, so the result is "9C".
        hex[0] = hexDigits[(b & 0xFF) >>> 4];
        hex[1] = hexDigits[b & 0x0F];
        return new String(hex);
    }
    public static String toHexSpaced(byte[] bytes, int cutlen) {
        // Each byte takes three chars, two digits and a space, so the text always ends with a
        // space: {0x01, 0xAB} with cutlen 2 gives "01 AB ". Only the first cutlen bytes are read,
        // and a cutlen above bytes.length throws.
        char hex[] = new char[3 * cutlen];

        for(int i = 0; i < cutlen; i++) {
            final byte b = bytes[i];
            hex[i * 3]  = hexDigits[(b & 0xFF) >>> 4];
            hex[i * 3 + 1]  = hexDigits[b & 0x0F];
            hex[i * 3 + 2]  = ' ';
        }
        return new String(hex);
    }

    /**
     * Compare 2 strings, which may be empty or null
     */
    public static int compareNullable(String str1, String str2, boolean nullsLast) {
        // Null and empty count as the same value, so any pair of them compares as 0. Non-empty
        // strings compare case-insensitively, so "abc" and "ABC" are also equal.
        final int compare;
        if(isNullOrEmpty(str1)){
            //nulls should be at end, otherwise the beginning
            compare = isNullOrEmpty(str2) ? 0 : (nullsLast ? 1 : -1);
        }
        else if(isNullOrEmpty(str2)) {
            //first has something, but not second
            compare = nullsLast ? -1 : 1;
        }
        else {
            //both strings have something
            compare = String.CASE_INSENSITIVE_ORDER.compare(str1, str2);
        }
        return compare;
    }

    public static String slugify(String input) {
        // Each run of characters other than letters, digits and underscore becomes one hyphen, so
        // "a b!!c" becomes "a-b-c". Leading or trailing runs also become hyphens.
        return input.replaceAll("\\W+","-");
    }

    /**
     * Created on first use with the default locale of that moment and reused afterwards. Because
     * the field is public and static, any value assigned to it replaces the format for every
     * caller.
     */
    public static DateFormat dateFormat;
    public static DateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
        }
        return dateFormat;
    }

    public static int parseTrailingInt(String s) {
        // Returns the first run of ASCII digits, or Integer.MIN_VALUE if there is none. On the
        // first digit, MIN_VALUE times 10 wraps to 0 in int arithmetic, so nr becomes just that
        // digit. Example: "ch12x3" gives 1, then 12, then stops at x and returns 12.
        int nr = Integer.MIN_VALUE;

        boolean didParse = false;
        final int sl = s.length();
        for (int i = 0; i < sl; i++) {
            char ch = s.charAt(i);

            final int digit = ch - 0x30;
            boolean success = digit >= 0 && digit <= 9;
            if (success) {
                nr *= 10;
                nr += digit;
                didParse = true;
            }
            else if(didParse){
                //was parsing a number before, now it breaks. give up
                return nr;
            }
            else {
                //not parsing any numbers.. try again
                nr = Integer.MIN_VALUE;
            }
        }
        return nr;
    }

    public static String join(String separator, List<?> objects) {
        final StringBuilder builder = new StringBuilder();
        // An empty list gives "". Otherwise only the last element is trimmed, and it gets no
        // separator after it, so ["a ", "b "] joined with "," gives "a ,b".
        final int length = objects.size();
        if (length == 0)
            return builder.toString();

        final int end = length - 1;
        for (int i = 0; i < end; i++)
            builder.append(objects.get(i)).append(separator);

        builder.append(objects.get(end).toString().trim());
        return builder.toString();
    }

    public static String joinMapped(Collection objects, Supplier.Mapper mapper) {
        final StringBuilder builder = new StringBuilder();
        final int length = objects.size();
        if (length == 0)
            return builder.toString();

        // The iterator is advanced exactly size() times, so the collection must keep its size
        // during the call. Each mapped value is cast to String, and only the last one is trimmed.
        final Iterator listIt = objects.iterator();

        final int end = length - 1;
        for (int i = 0; i < end; i++) {
            Object toMap = listIt.next();
            builder.append((String) mapper.get(toMap));
            //separator is hardcoded
            builder.append(", ");
        }

        Object lastObj = listIt.next();
        String lastStr = (String) mapper.get(lastObj);
        builder.append(lastStr.trim());
        return builder.toString();
    }

    public static boolean isNullOrEmpty(final String msg) {
        return (msg == null || msg.isEmpty());
    }

    public static boolean isNumeric(String str) {
        // Accepts only the ASCII digits 0 to 9, so "-1", "1.5" and "" all give false; a null
        // argument throws.
        if(str.isEmpty())
            return false;

        for (char c : str.toCharArray())
            if (!(c >= '0' && c <= '9'))
                return false;
        return true;
    }


    public static String pad(String input, int wantSize, char fillChar, boolean fillRight) {
        // A longer input is cut from the end no matter what fillRight says, and a shorter one is
        // filled on the chosen side: pad("7", 3, '0', false) gives "007".
        if(wantSize <= 0)
            return "";

        String result = input;
        final int inSize = input.length();

        if(inSize > wantSize) {
            result = input.substring(0, wantSize);
        }
        else if(inSize < wantSize) {
            //insufficient length, fill up to the wanted size
            StringBuilder sb = new StringBuilder(input);
            for (int i = input.length(); i < wantSize; ++i) {
                if (fillRight)
                    sb.append(fillChar);
                else
                    sb.insert(0, fillChar);
            }
            result = sb.toString();
        }
        return result;
    }

    public static String pluralize(String singular, boolean makePlural) {
        //attach "es" if it ends in 'o' or 's', replace a trailing 'y' with "ies", otherwise attach "s"
        if(makePlural) {
            String result;
            // When makePlural is set, an empty singular throws here because it has no last char.
            // Examples: "city" becomes "cities" and "bus" becomes "buses".
            char lastChar = singular.charAt(singular.length() - 1);
            if (lastChar == 'o' || lastChar == 's')
                result = singular.concat("es");
            else if (lastChar == 'y')
                result = singular.substring(0, singular.length() - 1).concat("ies");
            else
                result = singular.concat("s");
            return result;
        }
        return singular;
    }

    public static String replaceRegex(String pat, String replacement, String source) {
        // MULTILINE makes ^ and $ match at each line break. The replacement uses Matcher syntax,
        // so $1 refers to a group, and a literal $ or backslash must be escaped.
        return Pattern.compile(pat, Pattern.MULTILINE).matcher(source).replaceAll(replacement);
    }

    public static String timeAgo(long givendate) {
        final long diff = System.currentTimeMillis() - givendate;
        //older than one day
        if(diff > 86400000L)
            return getDateFormat().format(new Date(givendate));

        String dpString;
        final long hours = diff / 3600000L;
        if (hours > 0) {
            dpString = hours + pluralize(" hour", hours > 1) + " ago";
        }
        else {
            // For a non-negative diff, hours is 0 here and this equals diff; for example, 150000
            // ms gives "2 minutes ago". For a future timestamp the remainder is zero or negative,
            // so minutes and seconds stay at or below 0 and the text is "just now".
            final long belowHourMs = diff - (hours * 3600000L);
            final long minutes = belowHourMs / 60000L;
            if (minutes > 0)
                dpString = minutes + pluralize(" minute", minutes > 1) + " ago";
            else {
                final long belowMinuteMs = belowHourMs - (minutes * 60000L);
                final long seconds = belowMinuteMs / 1000L;
                if (seconds > 0)
                    dpString = seconds + pluralize(" second", seconds > 1) + " ago";
                else
                    dpString = "just now";
            }
        }
        return dpString;
    }

    public static int[] parseIntList(final String text, final char separator) {
        final int tl = text.length();

        // determine size of array we need
        // one number count for each separator
        int intsCount = 1;

        // count number of ints
        for (int i = 0; i < tl; i++) {
            if (text.charAt(i) == separator) {
                intsCount++;
            }
        }

        // allocate array to hold required number of ints
        final int[] out = new int[intsCount];

        // Empty text gives a single 0, and each empty field also becomes 0, so "1,,3" yields [1,
        // 0, 3]. A '-' makes the digits after it subtract: "12,-3" gives 12, then 0*10 - 3 = -3.
        // Spaces and other characters throw NumberFormatException.
        int index = 0;
        int inum = 0;
        boolean neg = false;
        for (int i = 0; i < tl; i++) {
            final char ch = text.charAt(i);
            if (ch == separator) {
                out[index] = inum;
                index++;
                inum = 0;
                neg = false;
            } else if (ch == '-') {
                neg = true;
            }
            else {
                final int num = ch - 0x30;
                if (num < 0 || num > 9)
                    throw new NumberFormatException("Invalid char " + ch);
                if (neg)
                    inum = inum * 10 - num;
                else
                    inum = inum * 10 + num;
            }
        }

        out[index] = inum;
        return out;
    }

    public static String bytesToCString(byte[] bytes) {
        int size = 0;
        // Reads up to the first zero byte or the end of the array, then decodes with the platform
        // default charset.
        while(size < bytes.length && bytes[size] != 0)
            size++;
        return new String(bytes, 0, size);
    }

    public static String truncate(int length, String source) {
        // Keeps the first length chars. A string no longer than length is returned as the same
        // object.
        if(source.length() > length)
            return source.substring(0,length);
        return source;
    }

    public static String cutAtNul(String source) {
        // indexOf(0) looks for the char U+0000, so everything from the first NUL onward is
        // dropped.
        final int index = source.indexOf(0);
        if(index == -1)
            return source;
        return source.substring(0, index);
    }

    /**
     * Upper-cases the first character of the word.
     */
    public static String capitalize(String word) {
        // An empty word makes substring(0, 1) throw. The upper-casing uses the default locale.
        return word.substring(0, 1).toUpperCase() + word.substring(1);
    }

    public static String randomUuid() {
        // UUID.randomUUID gives a random version 4 UUID, rendered as 36 chars of hex digits and
        // hyphens.
        return UUID.randomUUID().toString();
    }

    public static byte[] hexToBytes(String s) {
        // Colons, spaces and newlines are stripped first, so "0A:ff" becomes "0Aff" and decodes to
        // {0x0A, (byte) 0xFF}. An odd digit count left after stripping makes the charAt(i + 1)
        // read throw.
        s = s.replace(":","").replace(" ", "").replace("\n", "");

        final int len = s.length();
        final byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }
}
