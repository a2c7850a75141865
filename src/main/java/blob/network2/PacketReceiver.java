package blob.network2;

import blob.net.Endpoint;
import blob.net3.MulticastTransport;
import blob.network6.ResultHandler;
import blob.sections.OscMessageCodec;
import blob.osc2.OscHandler;
import blob.util2.Supplier;
import blob.value.TypedValue;

import java.net.InetAddress;

/**
 * Decodes each received datagram as OSC and passes the named messages to onPacket.
 */
public abstract class PacketReceiver extends NetworkSession<ResultHandler<Endpoint>> implements OscHandler
{
	public final OscMessageCodec packetDecoder = new OscMessageCodec(1);
	/**
	 * This one buffer is overwritten by every decode, so its contents are valid only during
	 * onPacket.
	 */
	public final TypedValue packetBuffer = new TypedValue();

	public PacketReceiver(MulticastTransport transport, Supplier<byte[][]> p)
	{
		super(transport, p);
	}

	@Override
	public final void onReceive(byte[] b, int len, InetAddress address, int port)
	{
		OscMessageCodec decoder = packetDecoder;
		TypedValue buffer = packetBuffer;

		decoder.decodeBytes(b, len, buffer);

		// A packet that decodes without a name is dropped.
		if(buffer.name != null)
		{
			onPacket(buffer, address);
		}
	}
}
