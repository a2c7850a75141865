package blob.hd96;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import blob.network6.AddressHolder;
import blob.bytes.ReadWriteBuffer;
import blob.network4.Endpoint;
import blob.console5.ControlHelpers;
import blob.protocol3.DecoderListener;
import blob.protocol3.HandshakeMessage;
import blob.protocol3.MessageDecoder;
import blob.protocol3.Payload;
import blob.net3.NetException;
import blob.net3.NetStoppedException;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;

/**
 * Meter subscription session on port 5555.
 */
public final class SubscriberSession extends Endpoint<SubscriberSession> implements DecoderListener, PacketListener
{
	public final PortedTransport socket;
	/** Splits the received data into messages. */
	public final MessageDecoder handler;

	/** Receives the meter frames; this session itself until replaced. **/
	public PacketListener listener5=this;

	public SubscriberSession() {
		this.handler=new MessageDecoder(this);
		final PortedTransport sock=ControlHelpers.createIndexSource(5555);
		// Meter frames are large, so the buffer is 51200 bytes instead of the 4096 used on the
		// control session.
		sock.setBufferSize(51200);
		// Hook received packets into decoding.
		sock.setListener(this);

		handshake.ios=new NetTransport[] { socket=sock };
	}

	/** {@inheritDoc} */
	@Override public void onReceive(final byte[] data,final int length,final InetAddress host,final int port) { handler.decode(data,0,length); }

	/** Connects to the given address and sends the 64-byte greeting with the NULL mechanism. */
	public final void sendNullFrame(final AddressHolder ipp) throws NetException, NetStoppedException
	{final InetAddress host=ipp.address;
		handshake.connect(host);
		// This uses the same 64-byte greeting as DiscoveryService.openSocket. Every byte not set
		// here stays zero.
		final byte[] nullFrame=new byte[64];
		nullFrame[0]=-1;
		nullFrame[9]=0x7F;
		nullFrame[10]=3;
		nullFrame[11]=0;
		// The four ASCII bytes of the mechanism name sit at offsets 12 to 15.
		System.arraycopy("NULL".getBytes(StandardCharsets.US_ASCII),0,nullFrame,12,4);
		nullFrame[32]=0;
		socket.send(nullFrame);
		// onDone sends the FULL request only after this returns.
		handshake.awaitHandshake(); }

	/** Subscribes to the FULL meter topic. */
	public final void sendFullRequest() {
		// The packet is 7 bytes: 00, length 5, then 1 and "FULL". The length counts the 1 plus the
		// four topic characters.
		final ReadWriteBuffer packetFULL=new ReadWriteBuffer(3+"FULL".length());
		packetFULL.writeByte((byte)0x00);
		packetFULL.writeByte((byte)(1+"FULL".length()));
		packetFULL.writeByte((byte)1);
		packetFULL.writeString("FULL",StandardCharsets.US_ASCII);
		socket.send(packetFULL.data); }

	/** {@inheritDoc} */
	@Override public void onPong() {}
	/** {@inheritDoc} */
	@Override public void stop() { socket.stop(); }

	/** {@inheritDoc} */
	@Override public int getQueueSize() { return 0; }

	/** {@inheritDoc} */
	@Override public void onReady() {
		final HandshakeMessage packet=new HandshakeMessage();
		// Unlike the control session, this greeting sends no identity or address.
		packet.fields.put("Socket-Type","SUB");
		socket.send(packet.toBytes());
		handshake.complete(); }

	/** {@inheritDoc} */
	@Override public void onEnd() { }

	/** {@inheritDoc} */
	@Override public void onMessage(final Payload message) {
		// Every decoded payload goes to listener5. While it is still this session, payloads fall
		// into the empty onPacket.
		listener5.onPacket(message.data); }

	/** Called when the handler receives a data packet from the device. */
	@Override public void onPacket(final byte[] data) {
	}
}
