/*
 * Protocol endpoint with two inbound paths. Datagrams on socket go through ListenerAdapter into
 * receiver, and bytes handed to onReceive go into sender; both parsers report back to this
 * controller. It owns the codec both parsers share and swaps it for a PacketFactory when an old
 * firmware reply arrives; every factory method delegates to whichever codec is current. A firmware
 * reply during the handshake starts monitor and completes the handshake, a meter-subscribe message
 * retargets socket's port, and stop cancels the handshake and stops monitor.
 */
package blob.udp;

import blob.console5.ControlHelpers;
import blob.network4.Endpoint;
import blob.network4.RateLimiter;
import blob.counter.BaseCounter;
import blob.format.SerialHelper;
import blob.message2.DspMessage;
import blob.message2.FirmwareVersionReply;
import blob.message2.MeterSubscribeMessage;
import blob.message2.ProbeMessage;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysMessage;
import blob.mixer.sysex.SysMessageVisitor;
import blob.net3.NetTransport;
import blob.net3.PacketListener;
import blob.net3.PortedTransport;
import blob.net3.UdpTransport;
import blob.packet3.PacketFactory;
import blob.parser.FilteredParser;
import blob.parser.ParserListener;
import blob.parser.RecordParser;
import blob.request.SysexRequest;

import java.net.InetAddress;

/**
 * Parses incoming records, consumes the firmware-version reply and meter-subscribe messages
 * itself, and forwards every other message to parserListener when one is set.
 */
public final class UdpController extends Endpoint<UdpController>
								implements ParserListener, SysMessageVisitor {

	/**
	 * Replaced by onElement on an old firmware reply, so read it at call time rather than holding
	 * on to an earlier instance.
	 */
	public SerialHelper codec;
	public boolean active;
	public final RecordParser sender;
	public final UdpTransport socket;
	public final PortedTransport channel;
	public final SysexRequest monitor;
	public final FilteredParser receiver;
	/**
	 * Untyped; each use casts it to ParserListener, so anything set here must implement that
	 * interface or a forwarded callback throws ClassCastException.
	 */
	public Object parserListener;
	
	/**
	 * Bytes given to this endpoint go to the RecordParser named sender; socket datagrams reach
	 * receiver through ListenerAdapter instead.
	 */
	@Override
	public final void onReceive(byte[] data, int length, InetAddress address, int port) {

		sender.feed(data, 0, length);
	}

	@Override
	public final void onBadRecord(SysDataMessage message) {
		
		// Read once into a local so a change to parserListener between the null check and the call
		// cannot cause a null dereference.
		var listener = parserListener;
		if (listener != null) ((ParserListener) listener).onBadRecord(message);
	}

	@Override
	public final void onHeader(DspMessage header) {

		var listener = parserListener;
		if (listener != null) ((ParserListener) listener).onHeader(header);
	}

	/**
	 * Unchecked cast: the caller's T must match what the current codec builds for code, or a
	 * ClassCastException appears where the result is used.
	 */
	@Override
	public final <T extends SysMessage> T createType(int code) {
		
		return (T) codec.createType(code);
	}

	@Override
	public final void onElement(SysMessage message) {
		
		int code = message.getCode();
		
		// Type 2 counts as the firmware reply only while the handshake state is 1; otherwise it
		// falls through to parserListener.
		if ((code == 2) && (handshake.state == 1)) {

			var r = (FirmwareVersionReply) message;
			
			// firmware 1.x below 90 needs its own packet factory
			if ((r.major == 1) && (r.minor < 90)) {

				// Both parsers are re-attached so they parse with the same new codec that later
				// createType and applyData calls use. For example, 1.85 switches, while 1.90 and
				// 2.x keep SerialHelper.
				codec = new PacketFactory(8);
				
				sender.attach(codec);
				receiver.attach(codec);
			}
			
			// The monitor request goes out before the handshake completes, and the early return
			// keeps this reply from parserListener.
			monitor.start();
			
			handshake.complete();
			
			return;
		}
		
		// Code 1 is consumed whatever the handshake state: the meter channel it carries becomes
		// socket's port, and parserListener never sees it.
		if (code == 1) {
			
			var m = (MeterSubscribeMessage) message;

			socket.setPort(m.meterChannel);
				 
			return;
		}
			
		var listener = parserListener;
		if (listener != null) ((ParserListener) listener).onElement(message);
	}
	
	/**
	 * Does nothing for null. Otherwise it binds the counter to the current codec before reading
	 * its payload, then sends the bytes on channel, so the encoding follows any firmware codec
	 * swap.
	 */
	public final void applyData(BaseCounter counter) {

		if (counter == null) return;
				
		counter.attach(codec);
		
		byte[] buf = counter.getPayload().data;
		
		channel.send(buf);
	}

	@Override
	public final void stop() {

		// The handshake is cancelled first, then monitor is stopped.
		handshake.cancel();
		
		monitor.stop();
	}

	/**
	 * Reports channel's queue only; socket traffic is not counted.
	 */
	@Override
	public final int getQueueSize() { return channel.getQueueSize(); }

	/**
	 * Like createType, each of these reads codec at call time, so after the firmware swap they use
	 * the PacketFactory.
	 */
	@Override
	public final <T extends SysMessage> T createTypeByCode(int group, int code) {

		return (T) codec.createTypeByCode(group, code);
	}

	@Override
	public final <T extends SysMessage> T initDefaultValue(T value) {
		
		codec.initDefaultValue(value);
		
		return value;
	}

	@Override
	public final byte typeCode(int group) {
		
		return codec.typeCode(group);
	}

	@Override
	public final DspMessage initDefaultCell(DspMessage cell) {
		
		codec.initDefaultCell(cell);
		
		return cell;
	}

	@Override
	public final DspMessage createDefaultCell() {
		
		return codec.createDefaultCell();
	}

	public UdpController() {

		 // The codec must exist first, because both parsers are built with it.
		 codec = new SerialHelper(8);
		 
		active = true;
				
		sender = new RecordParser(150, codec);

		receiver = new FilteredParser(1024, codec);
		
		// The identifier bytes of the type-0 probe set the filter codes. b must hold at least one
		// byte, and a one-byte identifier leaves secondCode untouched.
		var msg = ((ProbeMessage) receiver.source.createType(0));
		
		byte[] b = msg.getIdentifierBytes();
		
		receiver.firstCode = b[0];
		
		if (b.length > 1) receiver.secondCode = b[1];
		
		var s = new UdpTransport(1500, -1);
		// Socket datagrams go through the adapter into receiver, and the adapter's constructor
		// sets receiver's listener to this controller.
		s.listener = new ListenerAdapter(receiver, this);
		s.bufferSize = 1024;
		socket = s;

		// channel is rate-limited and delivers to this controller.
		channel = ControlHelpers.createSource(0xC87E, new RateLimiter(2L, 500));
		channel.setListener(this);
		
		// Created after socket, because it is built on it.
		monitor = new SysexRequest(socket, this);
		
		// Both parsers now report to this controller; receiver's listener was set by
		// ListenerAdapter above.
		sender.listener = this;
		
		// The handshake is given both transports, socket first.
		handshake.ios = new NetTransport[] { socket, channel };
	}
	
	/**
	 * Connects socket to receiver: feeds the first size bytes of each datagram into the parser and
	 * ignores close notifications.
	 */
	public static final class ListenerAdapter
					implements PacketListener {
		
		public final FilteredParser target;
		
		public ListenerAdapter(FilteredParser target, UdpController owner) {
			
			this.target = target;
			
			target.listener = owner;
		}
		
		@Override
		public final void onReceive(byte[] data, int size, InetAddress source,
																int port) {
			
			target.feed(data, 0, size);
		}

		@Override
		public final void onClosed() { }
	}
}
