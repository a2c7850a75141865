package blob.rfdevices;

import blob.rf.WirelessChannelState;

/**
 * Orders by frequency value. The values are compared as floats.
 */
public final class FrequencyComparator extends RfDevicesPage.RfDevicePanel.DeviceComparator {


    @Override
    public int compareNonNull(WirelessChannelState p, WirelessChannelState q) {
        return Float.compare((float) p.frequency.value, (float) q.frequency.value);
    }
}
