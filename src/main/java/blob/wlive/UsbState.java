/*
 * Holds the USB volume's status string and volume name as preference-backed slots, both registered
 * with the session registry.
 */
package blob.wlive;

import blob.dispatch2.Registry;
import blob.singleton.Singleton;
import blob.session12.MixerSessionBase;
import blob.binding7.Slot;

@Singleton("usb")
public class UsbState {


    /**
     * STATE_NONE, "-", is the default stored value, and the other three strings are the further
     * state values defined here.
     */
    public static final String STATE_NONE = "-";
    public final static String STATE_IDLE = "IDLE";
    public final static String STATE_BUSY = "BUSY";
    public final static String STATE_ERR = "ERR";

    public UsbState(final MixerSessionBase session) {
        Registry registry = session.registry;

        state = session.prefs.stringValue("$stat.usbstate", STATE_NONE);
        registry.put(state);
        volumeName = session.prefs.stringValue("$stat.usbvolname", "<USB Volume>");
        registry.put(volumeName);
    }

    public final Slot<String> volumeName, state;
}
