package blob.osc3;

import blob.wireless.ur4d.AxientDriver;

/**
 * Receive state of an OscReceiver: the context of the packet being read, the message it yielded
 * (null when the last packet held none) and the driver that is told of each message.
 */
public final class PendingRequests {
    public final OscContext owner = new OscContext();
    public Object store;
    public final AxientDriver driver;

    public PendingRequests(AxientDriver driver) {
        this.driver = driver;
    }
}
