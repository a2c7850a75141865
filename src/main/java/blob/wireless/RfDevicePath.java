package blob.wireless;

import blob.rf.WirelessChannelState;

/**
 * Links a console channel to the wireless receiver channel that feeds it.
 */
public final class RfDevicePath {
    public final WirelessChannelState device;

    public RfDevicePath(WirelessChannelState device) {
        this.device = device;
    }
}
