/*
 * Supplies keep-alive packets to the ThrottledFlusher: each newBuffer call encodes a fresh
 * KeepAlive EevtMessage and returns its raw bytes.
 */
package blob.importing;

import blob.messages3.EevtMessage;
import blob.net3.NetTransport;
import blob.timer2.ThrottledFlusher;
import blob.timing.Tickable;

public final class KeepAliveTimer extends ThrottledFlusher {
	@Override
	public final byte[] newBuffer() {
		var out = EevtMessage.create("KeepAlive", "").encode();
		return out.data;
	}
	public KeepAliveTimer(NetTransport transport, Tickable reactor, int outDenom, int inDenom) {
		super(transport, reactor, outDenom, inDenom);
	}
}
