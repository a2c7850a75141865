package blob.wireless.ur4d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ProtocolMessageTest {
    @Test
    public void receiverReportIsSplitIntoItsFields() {
        ProtocolMessage message = new ProtocolMessage();
        message.parse("REP 1 CHAN_NAME { Vocal 1 }");
        assertEquals("REP", message.method);
        assertEquals(1, message.code);
        assertEquals("CHAN_NAME", message.argument);
        assertEquals("Vocal 1", message.body);
        assertTrue(message.braced);
    }

    @Test
    public void linesWithoutChannelOrBodyOrFields() {
        ProtocolMessage noChannel = new ProtocolMessage();
        noChannel.parse("REP MODEL UR4D  J5 ");
        assertEquals(-1, noChannel.code);
        assertEquals("MODEL", noChannel.argument);
        assertEquals("UR4D  J5", noChannel.body);
        assertFalse(noChannel.braced);

        ProtocolMessage noBody = new ProtocolMessage();
        noBody.parse("SAMPLE 2 ALL");
        assertEquals(2, noBody.code);
        assertEquals("ALL", noBody.argument);
        assertNull(noBody.body);

        ProtocolMessage tooShort = new ProtocolMessage();
        tooShort.parse("REP");
        assertEquals("GET", tooShort.method);
        assertNull(tooShort.argument);
    }
}
