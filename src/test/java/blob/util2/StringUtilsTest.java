package blob.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class StringUtilsTest {
    @Test
    public void numbersAreReadFromText() {
        assertEquals(12, StringUtils.parseTrailingInt("Ch12"));
        assertEquals(3, StringUtils.parseTrailingInt("Bus 3 L7"));
        assertEquals(Integer.MIN_VALUE, StringUtils.parseTrailingInt("Main"));
        assertArrayEquals(new int[]{1, -20, 300}, StringUtils.parseIntList("1,-20,300", ','));
        assertArrayEquals(new int[]{0}, StringUtils.parseIntList("", ','));
        assertTrue(StringUtils.isNumeric("0042"));
        assertFalse(StringUtils.isNumeric("-1"));
        assertFalse(StringUtils.isNumeric(""));
    }

    @Test(expected = NumberFormatException.class)
    public void aListWithOtherCharactersIsRejected() {
        StringUtils.parseIntList("1, 2", ',');
    }

    @Test
    public void bytesAndHexText() {
        assertEquals("F0", StringUtils.toHex((byte) 0xF0));
        assertEquals("0A FF ", StringUtils.toHexSpaced(new byte[]{0x0A, (byte) 0xFF, 0x01}, 2));
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x10}, StringUtils.hexToBytes("0A:ff 10"));
        assertEquals("Mix", StringUtils.bytesToCString(new byte[]{'M', 'i', 'x', 0, 'x'}));
        assertEquals("Mix", StringUtils.bytesToCString(new byte[]{'M', 'i', 'x'}));
        assertEquals("ab", StringUtils.cutAtNul("ab\0c"));
    }

    @Test
    public void textIsShapedForDisplay() {
        assertEquals("007", StringUtils.pad("7", 3, '0', false));
        assertEquals("7  ", StringUtils.pad("7", 3, ' ', true));
        assertEquals("abc", StringUtils.pad("abcdef", 3, ' ', true));
        assertEquals("", StringUtils.pad("abc", 0, ' ', true));
        assertEquals("ab", StringUtils.truncate(2, "abc"));
        List<String> parts = new ArrayList<>(List.of("a ", " b "));
        assertEquals("a ,b", StringUtils.join(",", parts));
        assertEquals("", StringUtils.join(",", new ArrayList<>()));
        assertEquals("buses", StringUtils.pluralize("bus", true));
        assertEquals("faders", StringUtils.pluralize("fader", true));
        assertEquals("cities", StringUtils.pluralize("city", true));
        assertEquals("fader", StringUtils.pluralize("fader", false));
        assertEquals("a-b-c", StringUtils.slugify("a b!c"));
        assertEquals(1, StringUtils.compareNullable(null, "a", true));
        assertEquals(-1, StringUtils.compareNullable("", "a", false));
        assertEquals(-1, StringUtils.compareNullable("a", null, true));
        assertEquals(0, StringUtils.compareNullable("ABC", "abc", true));
    }
}
