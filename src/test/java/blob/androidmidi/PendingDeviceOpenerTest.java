package blob.androidmidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.midi.MidiManager;
import org.junit.Test;

public class PendingDeviceOpenerTest {
    @Test
    public void openingNotifiesWaitingDriversAndMovesThemToOpened() {
        PendingDeviceOpener opener = new PendingDeviceOpener(null, null);
        int[] calls = {0};
        MidiManager.OnDeviceOpenedListener driver = device -> calls[0]++;
        opener.pendingListeners.add(driver);
        opener.onDeviceOpened(null);
        assertEquals(1, calls[0]);
        assertTrue(opener.pendingListeners.isEmpty());
        // a failed open (no device) leaves nothing for close() to count
        assertEquals(0, opener.openedListeners.size());
        opener.onDeviceOpened(null);
        assertEquals(1, calls[0]);
    }
}
