package blob.profiles;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blob.console.ConsoleFactory;
import blob.forwarding.ForwardingDevice;
import blob.mixer22.MixerEngineFactory;
import blob.modes.FollowSoloMode;
import blob.processor.ProcessorFactory;

import org.junit.Test;

/**
 * The decoder that a saved console id leads to: console type 3 asks ProfileFactory for kind 1, the
 * ConsoleFactory, while the default console keeps kind 0's plain engine factory.
 */
public class ProfileFactoryTest {

    @Test
    public void consoleTypeThreeDecodesThroughTheConsoleFactory() {
        // The screen is only stored by the factories here, so none is needed.
        ProcessorFactory console = ForwardingDevice.forType(3).createDecoder(null);
        assertTrue(console instanceof ConsoleFactory);
        // The factory carries the profile of the console's own model.
        assertTrue(console.settings instanceof FollowSoloMode);

        ProcessorFactory fallback = ForwardingDevice.forType(99).createDecoder(null);
        assertTrue(fallback instanceof MixerEngineFactory);
        assertFalse(fallback instanceof ConsoleFactory);
    }
}
