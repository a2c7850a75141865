/*
 * Forwards each parsed frame to the poller's WingParams with a fresh one-child TypedValue, not the
 * shared buffer WingTransport uses. Raw bytes are ignored.
 */
package blob.wing3;

import blob.protocol.PacketSink;
import blob.fields.Field2;
import blob.value.TypedValue;

public final class WingPollerListener implements PacketSink {
    public final WingPoller poller;

    public WingPollerListener(WingPoller poller)
    {
        this.poller = poller;
    }

    @Override
    public void onBytes(byte[] bytes)
    {
    }

    @Override
    public void onFrame(Field2 frame)
    {
        WingParams params = this.poller.wingParams;
        TypedValue content = new TypedValue();
        content.children = new Object[1];
        params.handleMessage(frame, content);
    }
}
