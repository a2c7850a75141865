/*
 * Connection to one discovered device. It owns a PropertyWriter as its engine and a SyncTimer that
 * shares that writer. Once a status arrives it obtains a command builder from the host and
 * registers itself on the handler as listener and channel. Incoming packets are ignored.
 */
package blob.discovery2;

import blob.control.ControlSink;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.dispatch2.Registry;
import blob.sync2.SyncController;
import blob.net3.PortedTransport;
import blob.network6.AddressHolder;
import blob.tm30.TM30Device;
import blob.value.TypedValue;

public final class DeviceChannel extends AbstractConnection<Registry, TM30Device> {
    public final TypedValue typed = new TypedValue();

    public CommandBuilder builder;
    public final SyncTimer sync;

    public DeviceChannel(TM30Device owner) {
        super(owner);
        PropertyWriter writer = new PropertyWriter();
        engine = writer;
        sync = new SyncTimer(owner, writer);
    }

    @Override
    public final void onStatus(StateFlags flags) {
        super.onStatus(flags);

        // Until onStatus runs, builder is null, so getStore returns null before then.
        builder = (CommandBuilder) host.createProcessor();
        handler.listener = this;
        handler.channel = this;
    }

    @Override
    public final void handlePacket(byte[] data) {
    }

    @Override
    public final AddressHolder getSink() {
        PortedTransport transport = handler.transport;
        // A new holder is built on each call from the transport's remote address and port at that
        // moment.
        return new AddressHolder(transport.getRemoteAddress(), transport.getPort());
    }

    @Override
    public final ControlSink getStore() {
        return builder;
    }

    @Override
    public final SyncController getTimer() {
        return sync;
    }
}
