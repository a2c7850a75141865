/*
 * Orders channel entries by their device's label, ignoring case; DeviceComparator has already
 * handled entries with no channel state.
 */
package blob.rfdevices;

import blob.rf.WirelessChannelState;

public final class ChannelNameComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {

    @Override
    public int compareNonNull(WirelessChannelState p, WirelessChannelState q) {
        String pName = p.device.label.get();
        String qName = q.device.label.get();
        return pName.compareToIgnoreCase(qName);
    }
}
