package blob.rfdevices;

import blob.rf.WirelessChannelState;

/**
 * Orders by frequency value. The float difference is truncated toward zero to an int.
 */
public final class FrequencyComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {


    @Override
    public int compareNonNull(WirelessChannelState p, WirelessChannelState q) {
        return (int)((float) p.frequency.value - (float) q.frequency.value);
    }
}
