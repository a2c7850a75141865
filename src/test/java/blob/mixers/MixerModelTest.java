package blob.mixers;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import blob.forwarding.ForwardingDevice;
import blob.mixer3.MixerEq;
import blob.mixer3.MixerFull;
import blob.mixsession.MixerBase;
import blob.net.Endpoint;
import blob.session12.ChannelLinkSession;
import blob.session12.ExtraSession;

import org.junit.Test;

/**
 * Choosing a console's handler: decode matches the firmware version the console reports against
 * each handler's versions, through the device the console id gives (console 6 here).
 */
public class MixerModelTest {

    private static Endpoint endpoint(int channelId, String label, String firmware) {
        return new Endpoint(channelId, label, null, firmware, null, null);
    }

    @Test
    public void decodeGivesTheSessionOfTheHandlerWhoseRangeHoldsTheFirmware() throws Exception {
        ForwardingDevice device = ForwardingDevice.forType(6);

        MixerBase<?> session = device.decode(endpoint(0, "Console", "1.13"));

        assertTrue(session instanceof ExtraSession);
        assertTrue(session.context instanceof MixerEq);
        assertSame(device, session.context.nameTable);
    }

    @Test
    public void firmwareNewerThanEveryHandlerNamesTheNewestHandler() throws Exception {
        ForwardingDevice device = ForwardingDevice.forType(6);
        try {
            device.decode(endpoint(0, "Console", "4.0"));
            fail();
        } catch (FirmwareTooNewException e) {
            // The connection goes on with this handler's session.
            assertTrue(e.handler instanceof MixerFull);
            assertTrue(e.handler.getDescriptor() instanceof ChannelLinkSession);
        }
    }

    @Test
    public void firmwareOlderThanEveryHandlerOrInAGapOfOneIsRejected() throws Exception {
        ForwardingDevice device = ForwardingDevice.forType(6);
        try {
            device.decode(endpoint(0, "Console", "1.0"));
            fail();
        } catch (FirmwareTooOldException expected) {
            // every handler starts above 1.0
        }
        try {
            // MixerFull lists 3.1.0 to 3.1.3 and 3.2.0; the other handlers are all older.
            device.decode(endpoint(0, "Console", "3.1.5"));
            fail();
        } catch (UnsupportedFirmwareException e) {
            assertTrue(e.handler instanceof MixerFull);
        }
    }

    @Test
    public void channelWithoutHandlersIsAnUnsupportedModel() throws Exception {
        // Console 20 has no handler for channel -1, the id discovery gives an unknown model.
        ForwardingDevice device = ForwardingDevice.forType(20);
        try {
            device.decode(endpoint(-1, "Model X", "1.0"));
            fail();
        } catch (UnsupportedModelException e) {
            assertTrue(e.getMessage().contains("'Model X'"));
            assertTrue(e.getMessage().contains(device.getName()));
        }
    }
}
