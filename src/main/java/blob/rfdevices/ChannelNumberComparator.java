/*
 * Orders channel entries by mode by subtraction, so mode 3 against mode 5 gives -2 and the first
 * sorts earlier.
 */
package blob.rfdevices;

import blob.rf.WirelessChannelState;

public final class ChannelNumberComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {

    @Override
    public int compareNonNull(WirelessChannelState p, WirelessChannelState q) {
        return p.mode - q.mode;
    }
}
