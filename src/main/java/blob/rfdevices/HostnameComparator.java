/*
 * Orders channel entries by the device config hostname through StringUtils.compareNullable,
 * passing true as its flag, so that helper decides null handling.
 */
package blob.rfdevices;

import blob.rf.WirelessChannelState;
import blob.util2.StringUtils;

public final class HostnameComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {

    @Override
    public int compareNonNull(WirelessChannelState p, WirelessChannelState q) {
        return StringUtils.compareNullable(
                p.device.config.hostname, q.device.config.hostname, true
        );
    }
}
