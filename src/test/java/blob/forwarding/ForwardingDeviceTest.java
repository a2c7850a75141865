package blob.forwarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import blob.chains.ChainPlugin;

import org.junit.Test;

/**
 * The console-type registry: a saved console id gives back the console with that id, which the
 * main menu relies on when it stores getSortOrder() as the id.
 */
public class ForwardingDeviceTest {

    @Test
    public void everyKnownConsoleIdGivesTheConsoleWithThatId() {
        for (int id = 1; id <= 31; id++) {
            if (id == 7) {
                continue;
            }
            ForwardingDevice device = ForwardingDevice.forType(id);
            assertEquals(id, device.getSortOrder());
            // The model answers to the device, so handlers it builds name the device.
            assertSame(device, device.model.owner);
        }
    }

    @Test
    public void unknownConsoleIdsFallBackToTheDefaultConsole() {
        for (int id : new int[]{7, 99}) {
            ForwardingDevice device = ForwardingDevice.forType(id);
            assertTrue(device.model instanceof ChainPlugin);
            assertEquals(0, device.getSortOrder());
        }
    }
}
