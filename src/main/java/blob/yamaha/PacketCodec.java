package blob.yamaha;

import blob.bandeditor.ListenableModel;
import blob.dm3.ReplyHandler;
import blob.routing15.RoutingModel;

/**
 * Reply handler of the I/O device session (routing15.RoutingModel), which the device connections
 * (textremote.DeviceConnection, dm3.DM3Connection, yamaha.SessionStore) take from createProcessor.
 * SessionStore applies the session's records itself; receive drops each packet, as the
 * connections' ReplyDispatcher.NoOpHandler does before a session starts.
 */
public final class PacketCodec extends ListenableModel implements ReplyHandler {

    public final RoutingModel session;

    public PacketCodec(RoutingModel session) {
        this.session = session;
    }

    /**
     * Data absent: the record ids of this device's replies.
     */
    @Override
    public final void receive(byte[] bytes, int offset) {
    }
}
