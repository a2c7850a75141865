/*
 * Base for drivers of one port on an Android MIDI device, which share the device through a
 * PendingDeviceOpener. The constructor labels the host slot from the device properties. setEnabled
 * maps to reset or close. reset joins a device that is already open, or queues this driver and, as
 * the first waiter, starts the open. close leaves the shared device and closes it once no opened
 * driver remains. Subclasses open their own port in onDeviceOpened and add byte counts to
 * callbacks, which getState returns.
 */
package blob.androidmidi;

import android.annotation.TargetApi;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.media.midi.MidiManager;
import android.os.BaseBundle;
import android.os.Build;

import blob.device5.Driver;
import blob.device5.DriverSlot;
import blob.fxpanel.ObjectFactory;
import blob.network6.Totals;
import blob.surround.TaskRunner;
import blob.timing2.BlockingTask;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.M)
public abstract class MidiPortDriver implements Driver, MidiManager.OnDeviceOpenedListener {
    public final Totals callbacks;
    public final DriverSlot<?> host;
    public final String name;
    public final PendingDeviceOpener opener;
    public final int portNumber;
    public MidiDevice openedDevice;

    /**
     * findPort matches portType only to pick the port name used in host.tag.
     */
    public MidiPortDriver(DriverSlot<?> host, PendingDeviceOpener opener, int portNumber, int portType) {
        this.callbacks = new Totals();
        this.host = host;
        this.opener = opener;
        this.portNumber = portNumber;
        MidiDeviceInfo deviceInfo = opener.deviceInfo;
        BaseBundle properties = deviceInfo.getProperties();
        MidiDeviceInfo.PortInfo portInfo = findPort(deviceInfo.getPorts(), portNumber, portType);
        host.label = properties.getString("manufacturer");
        String string = properties.getString("product");
        if (string == null) {
            string = properties.getString("name");
        }
        // Example: manufacturer Maker, product Keys and port 0 give MakerKeys-0; a missing
        // property becomes the text null through string concatenation.
        this.name = host.label + string + "-" + portNumber;
        host.suffix = this.name;
        if (portInfo != null) {
            host.tag = ObjectFactory.builderOf(string, " ").append(portInfo.getName()).toString();
        } else {
            host.tag = string + " " + portNumber;
        }
    }

    /**
     * Returns the first port that has both the given type and number, or null when none matches.
     */
    private static MidiDeviceInfo.PortInfo findPort(MidiDeviceInfo.PortInfo[] ports, int portNumber, int portType) {
        for (MidiDeviceInfo.PortInfo portInfo : ports) {
            if (portInfo.getType() == portType && portInfo.getPortNumber() == portNumber) {
                return portInfo;
            }
        }
        return null;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (enabled) {
            reset();
        } else {
            close();
        }
    }

    @Override
    public void reset() {
        PendingDeviceOpener pendingDeviceOpener = this.opener;
        boolean isEmpty;
        synchronized (pendingDeviceOpener) {
            // An open device is used at once: this driver joins openedListeners and opens its port
            // while the opener's lock is still held.
            if (pendingDeviceOpener.device != null) {
                pendingDeviceOpener.openedListeners.add(this);
                onDeviceOpened(pendingDeviceOpener.device);
                return;
            }
            // Read before this driver is added; later waiters find the list non-empty and wait for
            // the opener's onDeviceOpened callback.
            isEmpty = pendingDeviceOpener.pendingListeners.isEmpty();
            pendingDeviceOpener.pendingListeners.add(this);
        }
        // Only the first waiting driver starts opening the device.
        if (isEmpty) {
            new BlockingTask(new TaskRunner(9, pendingDeviceOpener)).runOnMainThread();
        }
    }

    @Override
    public void close() {
        // Does nothing for a driver that never received an opened device.
        if (this.openedDevice != null) {
            try {
                PendingDeviceOpener pendingDeviceOpener = this.opener;
                synchronized (pendingDeviceOpener) {
                    if (pendingDeviceOpener.device != null) {
                        pendingDeviceOpener.openedListeners.remove(this);
                        // The last opened driver to leave clears device before closing it, so a
                        // later reset starts a new open instead of reusing the closed device.
                        if (pendingDeviceOpener.openedListeners.isEmpty()) {
                            MidiDevice device = pendingDeviceOpener.device;
                            pendingDeviceOpener.device = null;
                            device.close();
                        }
                    }
                }
                this.openedDevice = null;
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final Totals getState() {
        return this.callbacks;
    }
}
