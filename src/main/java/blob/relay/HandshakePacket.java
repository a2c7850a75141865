package blob.relay;

import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class HandshakePacket extends ThrottledFlusher{

	@Override
	public final byte[] newBuffer(){
		return new byte[]{0x7f, 0x5, 0, 0, 0, 0};
	}

	public HandshakePacket(NetTransport transport, Tickable worker, int throttle, int ticks){
		super(transport, worker, throttle, ticks);
	}

}
