package blob.metering;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyFormatTest {
    @Test
    public void meterKeysJoinTheirParts() {
        assertEquals("5,0/3/2/0", KeyFormat.channelPath(5, 0x0203));
        assertEquals("1,2/3", KeyFormat.pairPath(1, 2, 3));
        assertEquals("1,2/3/4", KeyFormat.quad(1, 2, 3, 4));
        assertEquals("7,0/1/2/3", KeyFormat.keyPath(7, 1, 2, 3));

        KeyFormat format = new KeyFormat();
        format.high = 2;
        assertEquals(517, format.withHigh(5));
        format.high = 0;
        assertEquals(5, format.withHigh(5));
    }
}
