/*
 * Registry that encodes each registered slot and sends it over the TCP socket of the PingClient it
 * takes from the owner's handler. setOwner must run before register, because link starts out null.
 */
package blob.auxmonitor;

import blob.bytes.ReadWriteBuffer;
import blob.d4.SettingsCodec;
import blob.connection3.AbstractConnection;
import blob.dispatch2.Registry;
import blob.mixsession.MixerBase;
import blob.net3.TcpTransport;
import blob.netping.PingClient;
import blob.binding7.Slot;

public final class AuxSession extends Registry {
public PingClient link;

@Override
public final void setOwner(AbstractConnection<?, ?> owner, MixerBase<?> mixer) {
	this.owner = owner;
	this.link = (PingClient) owner.handler;
}

@Override
public final <T> void register(Slot<T> slot) {
	byte[] payload = SettingsCodec.encodeSetting(slot);
	TcpTransport transport = this.link.socket;
	// Frame the message with a 4-byte length prefix.
	byte[] frame = new byte[payload.length + 4];
	// The big-endian length counts only the payload, so a 10-byte payload becomes a 14-byte frame
	// starting with the bytes 0, 0, 0, 10.
	ReadWriteBuffer.BIG.writeIntAt(frame, 0, payload.length);
	System.arraycopy(payload, 0, frame, 4, payload.length);
	transport.send(frame);
}
}
