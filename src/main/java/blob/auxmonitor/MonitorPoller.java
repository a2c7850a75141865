/*
 * Sync task that sends /connect/monitor-aux with sessionId over the device's TCP link, framed with
 * a 4-byte length. It completes when a value it listens to changes while it is running.
 * MonitorSession sets sessionId to the client port before use.
 */
package blob.auxmonitor;

import blob.bytes.ReadWriteBuffer;
import blob.net3.TcpTransport;
import blob.netping.PingClient;
import blob.binding7.Callback;
import blob.osc2.OscMessageBuilder;
import blob.sync2.SyncController;

public final class MonitorPoller extends SyncController implements Callback<Object> {
public int sessionId;
public final PingClient device;

public MonitorPoller(PingClient device) {
	super(5000);
	this.device = device;
}

@Override
public final void onValueChanged(Object oldValue, Object newValue) {
	// A change that arrives while the task is not running is ignored.
	if(this.running) {
		this.complete();
	}
}

@Override
public final void wakeWaiters() {
}

@Override
public final void startSync() {
	byte[] message = OscMessageBuilder.encodeInt(this.sessionId, "/connect/monitor-aux");
	TcpTransport link = this.device.socket;
	byte[] frame = new byte[message.length + 4];
	ReadWriteBuffer.BIG.writeIntAt(frame, 0, message.length);
	System.arraycopy(message, 0, frame, 4, message.length);
	link.send(frame);
}
}
