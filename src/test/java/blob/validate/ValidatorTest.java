package blob.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {
    @Test
    public void ipAddressWhileTypingAndWhenDone() {
        Validator typing = new IpAddressPartialValidator();
        for (String ok : new String[]{"192.168.", "10.0.0.255"}) {
            assertTrue(ok, typing.acceptsChar(ok, 'x'));
        }
        for (String bad : new String[]{".1", "256", "1234", "1.2.3.4.", "1a"}) {
            assertFalse(bad, typing.isValid(bad));
        }

        Validator done = new IpAddressValidator();
        assertTrue(done.isValid("192.168.1.20"));
        assertFalse(done.isValid("192.168.1"));
        assertFalse(done.isValid("1..2.3"));
        assertFalse(done.isValid("1.2.3.300"));
    }

    @Test
    public void lengthsEmptinessAndNumberRanges() {
        LengthValidator length = new LengthValidator(4, 6);
        assertTrue(length.isValid("1234"));
        assertFalse(length.isValid("12345"));
        assertEquals("1234", length.format("123456"));
        assertEquals("Length must be 4 or 6", length.describe());

        MaxLengthValidator max = new MaxLengthValidator(3);
        assertTrue(max.acceptsChar("abc", 'c'));
        assertFalse(max.acceptsChar("abcd", 'd'));
        assertEquals("abc", max.format("abcdef"));

        MinLengthValidator min = new MinLengthValidator();
        assertFalse(min.isValid("1234567"));
        assertEquals("1234567 ", min.format("1234567"));
        assertEquals("123456789", min.format("123456789"));

        assertFalse(new EmptyValidator(false).isValid(""));
        assertTrue(new EmptyValidator(true).isValid(""));

        NumberRangeValidator range = new NumberRangeValidator(1, 16);
        assertTrue(range.isValid("16"));
        assertFalse(range.isValid("0"));
        assertFalse(range.isValid("17"));
        assertFalse(range.isValid("x"));
        assertFalse(range.acceptsChar("1", '-'));
    }
}
