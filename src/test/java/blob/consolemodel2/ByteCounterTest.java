package blob.consolemodel2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteCounterTest {
    private static String banks(int code) {
        ByteCounter c = new ByteCounter(code, 0);
        return c.totalBits + ":" + c.highBits + "," + c.lowBits + "," + c.highAltBits + "," + c.lowAltBits;
    }

    @Test
    public void eachEntryCodeFillsItsBanks() {
        assertEquals("8:8,0,0,0", banks(3));
        assertEquals("8:0,8,0,0", banks(11));
        assertEquals("8:0,8,0,0", banks(38));
        assertEquals("8:0,0,8,0", banks(19));
        assertEquals("8:0,0,0,8", banks(33));
        assertEquals("12:0,8,0,4", banks(40));
        assertEquals("0:0,0,0,0", banks(41));
        // an unknown code counts one byte in no bank
        assertEquals("8:0,0,0,0", banks(99));
    }
}
