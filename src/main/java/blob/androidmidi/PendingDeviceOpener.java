/*
 * Collects drivers in pendingListeners until the device open completes; onDeviceOpened then stores
 * the result and calls each waiter with it. Only a non-null result moves the waiters to
 * openedListeners. A null result just empties the pending list, so the next reset finds it empty
 * and starts another open. MidiPortDriver also reads and changes both lists under this object's
 * lock.
 */
package blob.androidmidi;

import android.annotation.TargetApi;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shares one opened MidiDevice among the port drivers that wait for it.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class PendingDeviceOpener implements MidiManager.OnDeviceOpenedListener {
    public final MidiDeviceInfo deviceInfo;
    public final MidiManager midiManager;
    public MidiDevice device;
    public final ArrayList<MidiManager.OnDeviceOpenedListener> pendingListeners = new ArrayList<>();
    public final ArrayList<MidiManager.OnDeviceOpenedListener> openedListeners = new ArrayList<>();

    public PendingDeviceOpener(MidiDeviceInfo deviceInfo, MidiManager midiManager) {
        this.deviceInfo = deviceInfo;
        this.midiManager = midiManager;
    }

    @Override
    public final synchronized void onDeviceOpened(MidiDevice midiDevice) {
        this.device = midiDevice;
        Iterator<MidiManager.OnDeviceOpenedListener> it = this.pendingListeners.iterator();
        while (it.hasNext()) {
            // Waiters also receive null; the drivers shown return at once on null.
            it.next().onDeviceOpened(midiDevice);
        }
        if (midiDevice != null) {
            this.openedListeners.addAll(this.pendingListeners);
        }
        this.pendingListeners.clear();
    }
}
