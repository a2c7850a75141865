/*
 * Orders channel entries by the channel state's own label value, ignoring case, not by the
 * device's label.
 */
package blob.rfdevices;

import blob.rf.WirelessChannelState;

public final class DeviceNameComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {

    @Override
    public int compareNonNull(WirelessChannelState state1, WirelessChannelState state2) {
        String value1 = state1.label.value;
        String value2 = state2.label.value;
        return value1.compareToIgnoreCase(value2);
    }
}
