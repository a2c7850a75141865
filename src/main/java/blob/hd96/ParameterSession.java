/*
 * Carries the control traffic to the console over one transport. Received bytes pass from
 * onReceive into the MessageDecoder, which calls onMessage for each complete message. Parameter
 * events are resolved through the linked DeviceConnection's engine, and each resolved slot is
 * removed from the requester's outstanding set. Outgoing protobuf messages go out through
 * sendFramed. onReady answers the peer with a DEALER handshake named after the adapter's address,
 * and onPong records replies to the heartbeat.
 */
package blob.hd96;

import java.io.IOException;
import java.net.InetAddress;

import blob.network6.NetworkAdapter;
import blob.bytes.ReadWriteBuffer;
import blob.network4.Endpoint;
import blob.console5.ControlHelpers;
import blob.license.UsbNetUtils;
import blob.binding7.Slot;
import blob.protocol3.DecoderListener;
import blob.protocol3.HandshakeMessage;
import blob.protocol3.MessageDecoder;
import blob.protocol3.Payload;
import blob.net3.NetTransport;
import blob.net3.PortedTransport;
import blob.value.TypedValue;

import serialisation.ConsoleValueOuterClass$ConsoleValue;
import serialisation.EventOuterClass$Event;
import serialisation.ParameterOuterClass$Parameter;

/**
 * Control session with the console: parameter events are exchanged as framed protobuf messages on port 9990.
 **/
public final class ParameterSession extends Endpoint<ParameterSession> implements DecoderListener
{
	/** Keeps the session alive with periodic pings. **/
	public final Heartbeat heartbeat;
	public final PortedTransport socket;

	/** Splits the received data into messages. **/
	public final MessageDecoder handler;

	public final NetworkAdapter interf;

	/**
	 * A new session is created for each connection attempt; openSocket may change the port through
	 * socket.setPort before connecting.
	 */
	public ParameterSession(final NetworkAdapter service) {
		this.handler=new MessageDecoder(this);
		this.interf=service;

		final PortedTransport sock=ControlHelpers.createIndexSource(9990);
		sock.setBufferSize(4096);
		// Hook received packets into decoding.
		sock.setListener(this);

		// The handshake drives this one transport, which the heartbeat also writes to.
		handshake.ios=new NetTransport[] { socket=sock };
		heartbeat=new Heartbeat(sock,this,8000,4000);
	}

	/** {@inheritDoc} */
	@Override public void onReceive(final byte[] data,final int length,final InetAddress host,final int port) { handler.decode(data,0,length); }
	/** {@inheritDoc} */
	@Override public void onReady() {
		final String ip=UsbNetUtils.formatAddress(interf.address);

		final HandshakeMessage packet=new HandshakeMessage();
		packet.fields.put("Socket-Type","DEALER");
		// The identity is the adapter's formatted address behind the MS_ prefix, so it differs per
		// local interface.
		packet.fields.put("Identity","MS_"+ip);
		packet.fields.put("IP-Address",ip);
		socket.send(packet.toBytes());
		handshake.complete();
	}

	/**
	 * Set by the DeviceConnection constructor; until then onMessage drops every message.
	 */
	public DeviceConnection connection;

	/** {@inheritDoc} */
	@Override public void onMessage(final Payload message) {
		if (connection!=null)
			try	{
				final EventOuterClass$Event packet=EventOuterClass$Event.parseFrom(message.data);
				if(packet.hasParameterEvent())
					for(final ParameterOuterClass$Parameter parameter:packet.getParameterEvent().getParametersList()) {
						final DeviceConnection deviceConnection=connection;
						final ConsoleValueOuterClass$ConsoleValue element=parameter.getValue();
						final TypedValue typedValue=new TypedValue(parameter.getKey());
						typedValue.value=element;
						try {
							final Slot param=deviceConnection.engine.resolve(typedValue);
							final ParameterRequester requester=deviceConnection.requestHandler;
							// A resolved slot leaves the requester's outstanding set only while
							// the requester is running.
							if (requester.running) requester.removeFinished(param); }
						catch(ExceptionInInitializerError ignored) {} }}
			catch(final IOException e) {
				e.printStackTrace();
				return; } }

	/** Sends a message with a one-byte length prefix, or a long header with the length at offset 5. */
	public final void sendFramed(final byte[] bytes) {
		final byte[] body;
		// A message of up to 255 bytes gets a zero flag and a one-byte length, so a 100-byte
		// message becomes 102 bytes. A longer message gets flag 2 and a 9-byte header with a
		// big-endian length at offset 5, so a 300-byte message becomes 309 bytes, with bytes 1 to
		// 4 left zero.
		if (bytes.length<=255) {
			body=new byte[bytes.length+2];
			body[0]=0;
			body[1]=(byte)bytes.length;
			System.arraycopy(bytes,0,body,2,bytes.length); }
		else {
			body=new byte[bytes.length+9];
			body[0]=2;
			ReadWriteBuffer.BigEndian.writeIntAt(body,5,bytes.length);
			System.arraycopy(bytes,0,body,9,bytes.length);
		}
		socket.send(body);
	}

	/** {@inheritDoc} */
	@Override public void onEnd() { handshake.state=1; }

	/** {@inheritDoc} */
	@Override public void onPong() { heartbeat.markTime(); }

	/** {@inheritDoc} */
	@Override public void stop() {
		heartbeat.stop();
		socket.stop(); }

	/** {@inheritDoc} */
	@Override public int getQueueSize() { return socket.getQueueSize(); }
}
