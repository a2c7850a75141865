/*
 * Speaks a framed protocol over UDP and TCP in which every frame starts with a 12-byte header: a
 * big-endian 1, the ASCII tag "Wave" and a message type. DiscoveryReplier answers UDP datagrams
 * with a discovery frame that advertises the TCP port, device ID and name. onAccept serves one TCP
 * socket at a time; it sends an identification frame, restarts the keep-alive ticker and requests
 * the snapshot list and current number. Bytes passed to onReceive go through FrameDecoder, which
 * calls handle for each complete frame. OSC payloads are decoded into the shared incoming value
 * for the owning SnapshotManager, and onClosed stops the ticker and drops pending requests.
 */
package blob.wavesremote;

import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer.BigEndian;
import blob.buffer2.ByteWindow;
import blob.d4.SettingsCodec;
import blob.sections.OscMessageCodec;
import blob.net3.PacketListener;
import blob.net3.TcpTransport;
import blob.net3.UdpTransport;
import blob.network6.ResultHandler;
import blob.osc2.OscMessageBuilder;
import blob.socketserver.ConnectionListener;
import blob.socketserver.ServerController;
import blob.timer2.ThrottledTicker;
import blob.timing.Tickable;
import blob.value.TypedValue;
import org.dranevik.mixingstation.integrations.superrack.SuperRack;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Implements the Waves remote protocol.
 * Answers UDP discovery requests (via UdpTransport), accepts a single
 * TCP connection (via TcpTransport), frames and unframes OSC messages
 * and keeps the connection alive with periodic keep-alive packets.
 */
public final class WavesRemoteClient implements ConnectionListener, PacketListener, ResultHandler, Tickable {
	private static final String DEVICE_NAME = "Mixing Station";

	/**
	 * reset is told one more argument than argumentCount because the message ID is always added
	 * first; callers then add exactly argumentCount more.
	 */
	public static OscMessageBuilder buildMessage(int messageID, int argumentCount, String address) {
		OscMessageBuilder message = new OscMessageBuilder();
		message.reset(1 + argumentCount, address);
		message.addInt(messageID);
		return message;
	}

	/**
	 * Sized for the 12 header bytes plus length payload bytes; the header is written here, and
	 * callers write the payload after it.
	 */
	public static Int24Buffer createWaveFrame(int messageType, int length) {
		Int24Buffer data = new Int24Buffer(12 + length);
		BigEndian.writeInt(data, 1);
		byte[] headerBytes = "Wave".getBytes(StandardCharsets.US_ASCII);
		data.writeCount(headerBytes, headerBytes.length);
		BigEndian.writeInt(data, messageType);
		return data;
	}

	public final SnapshotManager owner;
	public final UdpTransport udpSocket;
	public final ServerController oscReader;
	public final FrameDecoder frameDecoder;
	public final OscMessageCodec byteDecoder;
	public final TypedValue incoming;
	/**
	 * Filled from the first 16 bytes of the digest SettingsCodec.md5 returns for the device name.
	 */
	public final byte[] deviceId;
	public final String deviceName;
	/**
	 * Next request ID; SnapshotManager, sendCommand and onAccept take IDs from it by
	 * post-increment, so IDs count up from 0 for each client.
	 */
	public int messageCounter;
	public final byte[] keepAliveBytes;
	public final ThrottledTicker keepAliveTimer;
	/**
	 * The single active TCP connection, or null. While it is set, onAccept refuses further
	 * sockets; while it is null, sendFrame drops frames without sending them.
	 */
	public TcpTransport connection;

	/**
	 * The message's two arguments are the fresh ID and commandID; no callback is queued, so a
	 * ResultCommand reply to it matches no pending request.
	 */
	public final void sendCommand(int commandID, String commandAddress) {
		int messageID = messageCounter++;
		OscMessageBuilder message = new OscMessageBuilder();
		message.reset(1 + 1, commandAddress);
		message.addInt(messageID);
		message.addInt(commandID);
		sendFrame(message.build());
	}

	public WavesRemoteClient(SnapshotManager snapshotManager) {
		this.messageCounter = 0;
		this.udpSocket = new UdpTransport(40123, 40123);
		this.oscReader = new ServerController();
		this.frameDecoder = new FrameDecoder(this);
		this.byteDecoder = new OscMessageCodec(1);
		this.incoming = new TypedValue();
		this.deviceId = new byte[16];
		this.deviceName = DEVICE_NAME;
		this.owner = snapshotManager;

		byte[] hashBytes = deviceName.getBytes(StandardCharsets.UTF_8);
		byte[] digest = SettingsCodec.md5(hashBytes);
		System.arraycopy(digest, 0, deviceId, 0, deviceId.length);

		udpSocket.listener = new DiscoveryReplier();
		// The keep-alive frame is built once, as a type-4 header with four payload bytes, and
		// PacketSender sends this same array each time it runs.
		Int24Buffer keepAliveBytes = createWaveFrame(4, 4);
		this.keepAliveBytes = keepAliveBytes.data;
		this.keepAliveTimer = new ThrottledTicker(this, 2_000,500, new PacketSender(this));
	}

	@Override
	public final void fire() {
	}

	@Override
	public final void onReceive(byte[] data, int length, InetAddress address, int port) {
		// The frame decoder keeps its state between calls, so a frame split across several reads
		// is finished on a later call.
		frameDecoder.feed(data, 0, length);
	}

	@Override
	public final void onAccept(Socket socket) {
		// A second socket is closed at once while one connection is open.
		if (connection != null) {
			try {
				socket.close();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
			return;
		}

		connection = TcpTransport.wrap(this);
		try {
			connection.attach(socket);
		} catch (IOException exception) {
			// Clearing the field after a failed attach lets the next socket be accepted.
			connection = null;
			return;
		}

		TcpTransport connection = this.connection;
		byte[] deviceNameBytes = deviceName.getBytes(StandardCharsets.UTF_8);
		// The 32 counted bytes are two ints, two shorts, the 16-byte device ID and the name-length
		// int: 4+4+2+2+16+4 = 32, with the name bytes after them.
		int frameSize = 32/* header */ + deviceNameBytes.length;
		Int24Buffer frame = createWaveFrame(1/* identification */, frameSize);
		BigEndian.writeInt(frame, 500);
		BigEndian.writeInt(frame, 0);
		BigEndian.writeShort(frame, 1);
		BigEndian.writeShort(frame, 0);
		frame.writeRange(deviceId, 0, deviceId.length);
		BigEndian.writeInt(frame, deviceNameBytes.length);
		frame.writeRange(deviceNameBytes, 0, deviceNameBytes.length);
		connection.send(frame.data);

		// The ticker's count and last-received time are reset for this connection before its timer
		// starts.
		ThrottledTicker ticker = keepAliveTimer;
		ticker.count = 0;
		ticker.lastTime = System.nanoTime();
		ticker.timer.start();
		SnapshotManager controller = owner;
		SuperRack superRack = controller.superRack;
		// racksOpenFlag is set true here and back to false in onClosed.
		superRack.racksOpenFlag.set(Boolean.TRUE, superRack);
		WavesRemoteClient client = controller.client;
		// Neither request is queued in pendingCallbacks, so the model changes only when
		// SnapshotManager.handle receives snapshot list or current-number messages.
		int listSnapshotsId = client.messageCounter++;
		OscMessageBuilder previousSnapshotPacket = new OscMessageBuilder();
		previousSnapshotPacket.reset(1, "/waves.com/remote/GetListOfSnapshots");
		previousSnapshotPacket.addInt(listSnapshotsId);
		client.sendFrame(previousSnapshotPacket.build());
		int recallSnapshotId = client.messageCounter++;
		OscMessageBuilder recallSnapshotPacket = new OscMessageBuilder();
		recallSnapshotPacket.reset(1, "/waves.com/remote/GetCurrentSnapshotNumber");
		recallSnapshotPacket.addInt(recallSnapshotId);
		client.sendFrame(recallSnapshotPacket.build());
	}

	public final void sendFrame(byte[] oscData) {
		// An OSC frame's payload is a 4-byte big-endian length followed by the OSC bytes, so 24
		// OSC bytes make a frame of 12+4+24 = 40 bytes.
		int totalLength = 4 + oscData.length;
		Int24Buffer frameBuffer = createWaveFrame(5, totalLength);
		BigEndian.writeInt(frameBuffer, oscData.length);
		frameBuffer.writeRange(oscData, 0, oscData.length);
		TcpTransport conn = this.connection;
		if (conn != null) conn.send(frameBuffer.data);
	}

	@Override
	public final void handle(Object message) {
		WavesRemoteClient.Message msg = (WavesRemoteClient.Message) message;
		int messageType = msg.type;
		// The decoded message lands in the single reused incoming value, which the next OSC frame
		// overwrites; a null name means nothing is forwarded.
		if (messageType == 5/* osc */) {
			byte[] payload = msg.payload;
			int payloadSize = payload.length;
			this.byteDecoder.decodeBytes(payload, payloadSize, this.incoming);
			if (this.incoming.name != null) this.owner.handle(this.incoming);
		} else if (messageType == 2/* discovery */ || messageType == 4/* keep-alive */) {
			// Discovery and keep-alive frames only refresh the ticker's last-received time.
			ThrottledTicker ticker = this.keepAliveTimer;
			ticker.lastTime = System.nanoTime();
		}
	}

	@Override
	public final void onClosed() {
		ThrottledTicker ticker = this.keepAliveTimer;
		ticker.timer.stop();
		ticker.count = 0;
		ticker.lastTime = 0L;
		SnapshotManager controller = owner;
		SuperRack superRack = controller.superRack;
		superRack.racksOpenFlag.set(Boolean.FALSE, superRack);
		// Replies to requests sent before the close now match no callback, so their local changes
		// are never applied.
		synchronized (controller.pendingCallbacks) {
			controller.pendingCallbacks.clear();
		}
		// With connection null again, onAccept will take the next socket.
		this.connection = null;
	}

	public static final class Message {
		public int type;
		public byte[] payload;
	}

	/**
	 * A state machine driven by remaining, the byte count still needed. State 0 waits for the
	 * 12-byte header, state 1 for a prefix whose size depends on the type (32 bytes for
	 * identification, 4 for the others), and state 2 for a payload whose length the prefix gave.
	 * Each finished step reads from the buffer and recurses on the rest of the input.
	 */
	public static final class FrameDecoder extends ByteWindow<Int24Buffer> {
		public final WavesRemoteClient client;
		public int state;
		public final Message message;
		public int messageType;
		public int payloadLength;

		public FrameDecoder(WavesRemoteClient client) {
			super(new Int24Buffer(512));
			this.state = 0;
			this.message = new Message();
			this.client = client;
			this.remaining = 12;
		}

		/**
		 * offset moves past the bytes just taken; if remaining is still nonzero, the input ran out
		 * mid-step and the step waits for the next call.
		 */
		public final void feed(byte[] data, int offset, int length) {
			offset = this.transfer(data, offset, length);
			if (this.remaining != 0) return;
			int state = this.state;
			Int24Buffer buffer = this.buffer;
			if (state == 0) {
				// A header whose first int is not 1 is discarded; the next int, the tag, is
				// skipped without being compared.
				if (BigEndian.readInt(buffer) != 1) {
					this.reset();
					return;
				}

				BigEndian.readInt(buffer);
				int messageType = BigEndian.readInt(buffer);
				this.messageType = messageType;
				// Any type other than 1, 2, 4 or 5 resets the decoder to wait for a new header.
				if (messageType == 1/* identification */) {
					this.remaining = 32;
					this.state = 1;
					feed(data, offset, length);
				} else if (messageType == 5/* osc */ || messageType == 2/* discovery */ || messageType == 4/* keep-alive */) {
					this.remaining = 4;
					this.state = 1;
					feed(data, offset, length);
				} else {
					this.reset();
				}
			} else {
				WavesRemoteClient client = this.client;
				Message message = this.message;
				if (state == 1) {
					int messageType = this.messageType;
					// These frames end after their 4-byte prefix, whose value is discarded; only
					// message.type is set, and handle does not read the payload for these types.
					if (messageType == 2/* discovery */ || messageType == 4/* keep-alive */) {
						BigEndian.readInt(buffer);
						message.type = messageType;
						client.handle(message);
						this.reset();
						feed(data, offset, length);
					} else if (messageType == 5/* osc */) {
						int payloadLength = BigEndian.readInt(buffer);
						// A negative length goes back to the header state; a zero length moves
						// straight to state 2 and delivers an empty payload.
						if (payloadLength < 0) {
							this.reset();
							return;
						}
						this.remaining = this.payloadLength = payloadLength;
						this.state = 2;
						this.feed(data, offset, length);
					} else if (messageType == 1/* identification */) {
						// The last int of the 32-byte identification prefix gives the length of
						// the name that follows; a 14-byte name gives payloadLength 14.
						buffer.skipRead(28);
						int payloadLength = BigEndian.readInt(buffer);
						if (payloadLength < 0) {
							this.reset();
							return;
						}
						this.remaining = this.payloadLength = payloadLength;
						this.state = 2;
						this.feed(data, offset, length);
					} else {
						this.reset();
					}
				} else if (state == 2) {
					int messageType = this.messageType;
					if (messageType == 5/* osc */) {
						message.type = messageType;
						// The payload is read out before reset, then decoding continues with any
						// bytes left in this input.
						message.payload = buffer.readBytes(this.payloadLength);
						client.handle(message);
						this.reset();
						feed(data, offset, length);
					} else if (messageType == 1/* identification */) {
						// The identification name is consumed and discarded.
						buffer.readFixedString(this.payloadLength, StandardCharsets.UTF_8);
						this.reset();
						feed(data, offset, length);
					} else {
						this.reset();
					}
				}
			}
		}

		/**
		 * Every finished or rejected frame comes through here, going back to state 0 with 12 bytes
		 * needed.
		 */
		public final void reset() {
			this.remaining = 12;
			this.state = 0;
			Int24Buffer buffer = this.buffer;
			buffer.compact(buffer.writePos);
		}
	}

	/**
	 * Every datagram gets a discovery frame sent back to its sender's address and port; the
	 * datagram's contents are not read.
	 */
	public final class DiscoveryReplier implements PacketListener {
		@Override
		public final void onReceive(byte[] data, int length, InetAddress address, int port) {
			WavesRemoteClient controller = WavesRemoteClient.this;
			int tcpPort = controller.oscReader.port;
			byte[] deviceNameBytes = controller.deviceName.getBytes(StandardCharsets.UTF_8);
			byte[] deviceId = controller.deviceId;
			// The 36 counted bytes are an int, three shorts, 16 skipped bytes, the port short, an
			// int and the name-length int: 4+2+2+2+16+2+4+4 = 36. The device ID and name bytes are
			// added on top.
			int frameSize = 36/* header */ + deviceId.length + deviceNameBytes.length;
			Int24Buffer frame = createWaveFrame(2/* discovery */, frameSize);
			BigEndian.writeInt(frame, 0);
			BigEndian.writeShort(frame, 1);
			BigEndian.writeShort(frame, 0);
			BigEndian.writeShort(frame, 0);
			frame.skipWrite(16);
			// The advertised port is the one oscReader holds.
			BigEndian.writeShort(frame, tcpPort);
			BigEndian.writeInt(frame, 1);
			frame.writeRange(deviceId, 0, deviceId.length);
			BigEndian.writeInt(frame, deviceNameBytes.length);
			frame.writeRange(deviceNameBytes, 0, deviceNameBytes.length);
			byte[] frameData = frame.data;
			controller.udpSocket.sendPacket(new DatagramPacket(frameData, frameData.length, address, port));
		}

		@Override
		public final void onClosed() {
		}
	}
}
