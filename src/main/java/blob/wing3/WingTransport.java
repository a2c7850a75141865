/*
 * Links one UdpSession to the app. Outgoing packets go straight to the session socket, incoming
 * frames go to WingParams and the poller, and raw bytes go to mixerState. WingConnection sets
 * poller, engine and a placeholder mixerState before use, and onStatus then replaces mixerState
 * with the host's processor. Both timeout callbacks report the same "Connection timed out" event.
 */
package blob.wing3;

import blob.network6.AddressHolder;
import blob.connection3.AbstractConnection;
import blob.connection3.StateFlags;
import blob.control.ControlSink;
import blob.protocol.PacketSink;
import blob.network4.Endpoint;
import blob.fields.Field2;
import blob.fields.ParamInfo;
import blob.slider.callback.StateProvider;
import blob.session2.UdpSession;
import blob.routing22.DataReceiver;
import blob.sync2.SyncController;

public final class WingTransport
        extends AbstractConnection<WingParams, UdpSession>
        implements PacketSink {

    public WingPoller poller;

    public DataReceiver mixerState;

    public WingTransport(UdpSession log)
    {
        super(log);
    }

    @Override
    public void onHeartbeatTimeout(Endpoint disconnected) {
        fireHeartbeatTimeout("Connection timed out", true);
    }

    @Override
    public void handlePacket(byte[] packet)
    {
        // Just handing off packet to underlying transport
        handler.socket.send(packet);
    }

    @Override
    public AddressHolder getSink()
    {
        // Created on each call from the socket's current remote address.
        return new AddressHolder(this.handler.socket.getRemoteAddress());
    }

    @Override
    public void onStatus(StateFlags status) {
        super.onStatus(status);
        mixerState = (DataReceiver)host.createProcessor();
    }

    @Override
    public ControlSink getStore()
    {
        return this.mixerState;
    }

    @Override
    public SyncController getTimer()
    {
        return this.poller;
    }

    @Override
    public void onTimeout(Endpoint timedOut) {
        fireHeartbeatTimeout("Connection timed out", true);
    }

    @Override
    public void onFrame(Field2 doc)
    {
        byte flag = doc.flags;
        // Frames with flag -34 are dropped before any handling.
        if (flag == -34)
            return;

        // While a sync runs, -33 frames tick off its pending keys
        if (flag == -33)
        {
            WingPoller sync = this.poller;
            // Pending keys change only while a sync runs. Locking the poller makes the remove, the
            // empty check and complete one step.
            if (sync.running)
            {
                ParamInfo info = (ParamInfo)doc;
                synchronized (sync)
                {
                    sync.pendingKeys.remove(info.count);
                    if (sync.pendingKeys.isEmpty())
                        sync.complete();
                }
            }
        }

        // Every frame except -34 reaches handleMessage, including -33 frames after their key has
        // been removed.
        WingParams params = this.engine;
        params.handleMessage(doc, params.buffer);
    }

    @Override
    public void onBytes(byte[] bytes) {
        try
        {
            this.mixerState.receive(bytes);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }
}
