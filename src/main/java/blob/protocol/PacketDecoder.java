/*
 * Turns a raw byte stream into frames. feed undoes the -33 escaping and tracks the selected
 * channel. ChannelWriter.routeByte sends channel 1 bytes to FrameDecoder, channel 3 bytes to
 * SyncDecoder, and discards the rest. FrameDecoder assembles typed frames and passes them to the
 * PacketSink. The escape state, each decoder's partial buffer and the pending -41 value persist
 * between feed calls. A frame may therefore be split across calls, but one instance must see the
 * stream in order.
 */
package blob.protocol;

import blob.buffer2.ByteWindow;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.fields.ByteField;
import blob.fields.DefaultFloatField;
import blob.fields.DefaultIntField;
import blob.fields.EndMarkerField;
import blob.fields.Field2;
import blob.fields.FloatField;
import blob.fields.IntValueField;
import blob.fields.MarkerField;
import blob.fields.OffsetByteField;
import blob.fields.ParamInfo;
import blob.fields.PrefixedStringBase;
import blob.fields.PrefixedStringField;
import blob.fields.ShortStringField;
import blob.fields.ShortValueField;
import blob.fields.StringField;
import blob.fields.UnsignedByteField;
import blob.fields.UnsignedIntField;
import blob.fxpanel.ObjectFactory;
import blob.util2.StringUtils;

import org.dranevik.mixingstation.telemetry.Telemetry;
import org.dranevik.mixingstation.telemetry.TelemetryEvent;
import org.dranevik.mixingstation.telemetry.TelemetrySink;

/**
 * Decoder for an escaped, multi-channel binary byte stream.
 * <p>
 * Incoming bytes are routed to a channel decoder; complete frames are passed to a {@link PacketSink}.
 */
public final class PacketDecoder {
	public final PacketSink sink;
	/**
	 * Keeps the escape flag and the current channel across feed calls. pending starts at 0, so
	 * bytes that arrive before any channel is selected are discarded.
	 */
	public final ChannelWriter escapeState;
	public final FrameDecoder frameDecoder;
	public final SyncDecoder syncDecoder;

	/**
	 * Constructs a new {@code PacketDecoder} with the specified sink for handling decoded packets.
	 *
	 * @param sink the packet sink to receive decoded data
	 */
	public PacketDecoder(PacketSink sink) {
		this.sink = sink;

		// Anonymous subclass that lets routeByte reach this decoder's frameDecoder and
		// syncDecoder; feed calls it only after the constructor has set both.
		this.escapeState = new ChannelWriter() {
			@Override
			PacketDecoder decoder() {
				return PacketDecoder.this;
			}
		};
		this.frameDecoder = new FrameDecoder(this);

		// The sync decoder starts in state 0, waiting for a single type byte.
		SyncDecoder syncDecoder = new SyncDecoder(new Int24Buffer(10));
		syncDecoder.state = 0;
		syncDecoder.pendingSkip = 0;
		syncDecoder.remaining = 1;

		this.syncDecoder = syncDecoder;
	}

	/**
	 * Feeds bytes into the decoder, processing and extracting protocol frames.
	 *
	 * @param bytes  the incoming byte array
	 * @param length the number of bytes to process
	 */
	public final void feed(byte[] bytes, int length) {
		for (int i = 0; i < length; ++i) {
			byte b = bytes[i];
			ChannelWriter state = this.escapeState;

			// -33 starts an escape: -34 then stands for a literal -33, -48..-35 selects the channel.
			if (b == -33 && !state.active) {
				state.active = true;
			} else if (state.active && b != -33) {
				state.active = false;
				if (b == -34) {
					state.routeByte(state.pending, (byte) -33);
				} else if (b >= -48 && b < -34) {
					// b & 15 keeps the low nibble. -47 (0xD1) selects channel 1 for frames, -45
					// (0xD3) selects channel 3 for sync, and -48 (0xD0) selects channel 0, which
					// routeByte ignores.
					state.pending = (byte) (b & 15);
				} else {
					// An escape followed by any other byte is not a control sequence, so both
					// bytes pass through unchanged.
					state.routeByte(state.pending, (byte) -33);
					state.routeByte(state.pending, b);
				}
			} else {
				// This branch is also reached when -33 arrives while an escape is already open.
				// That -33 is routed as data and the escape stays open for the next byte.
				state.routeByte(state.pending, b);
			}
		}
	}

	/**
	 * Decoder for the sync channel.
	 * <p>
	 * Drops three-byte messages that start with type byte -45.
	 */
	public static final class SyncDecoder extends ByteWindow<Int24Buffer> {
		/**
		 * Set to 0 while waiting for a type byte, and to 1 while collecting the two bytes after a
		 * -45.
		 */
		public int state;
		/**
		 * The number of bytes after the type byte to drop when state 1 completes; it is set to 2.
		 */
		public int pendingSkip;

		public SyncDecoder(Int24Buffer buffer) {
			super(buffer);
		}

		public final void decode(byte[] data, int offset, int length) {
			// The steps below run only once remaining reaches 0, meaning the requested byte count
			// is held in the buffer.
			offset = this.transfer(data, offset, data.length);

			if (this.remaining == 0) {
				if (this.state == 0) {
					Int24Buffer buffer = this.buffer;
					byte b = buffer.readByte();
					if (b == -45) {
						this.state = 1;
						this.remaining = 2;
						this.pendingSkip = 2;
						// Recursing with the advanced offset lets the same call continue with any
						// further input.
						this.decode(data, offset, length);
						return;
					}
					// Any other byte is dropped on its own, so this channel keeps nothing. For
					// example, input 7, -45, 1, 2 drops the 7 alone, then the three bytes of the
					// -45 message together.
					buffer.compact(1);
					this.remaining = 1;
					this.decode(data, offset, length);
					return;
				} else if (this.state == 1) {
					this.state = 0;
					this.remaining = 1;
					// pendingSkip + 1 is 3 here: the type byte and its two followers.
					this.buffer.compact(this.pendingSkip + 1);
					this.decode(data, offset, length);
					return;
				}
			}
		}
	}

	/**
	 * Handles decoding of frame packets based on the type byte.
	 * <p>
	 * The type byte selects the matching {@code Field2}, which reads the rest of the frame;
	 * completed frames are passed to the sink.
	 */
	public static final class FrameDecoder extends ByteWindow<Int24Buffer> {
		/**
		 * These field prototypes are static, so every PacketDecoder shares and refills the same
		 * instances. The object passed to onFrame is one of them, not a copy.
		 */
		public static final FloatField dataBlockPacket = new FloatField((byte) -43);
		public static final DefaultFloatField statusPacket = new DefaultFloatField((byte) -42);
		public static final IntValueField fieldPacket = new IntValueField((byte) -44);
		public static final ShortValueField eventPacket = new ShortValueField((byte) -45);
		public static final ByteField rangePacket = new ByteField((byte) 0, (byte) 63);
		public static final PrefixedStringBase pingPacket = new PrefixedStringBase();
		public static final ShortStringField pairPacket = new ShortStringField((byte) -47, (byte) -47);
		public static final StringField nameTagPacket;
		public static final OffsetByteField levelPacket = new OffsetByteField((byte) 64, (byte) 127);
		public static final UnsignedIntField chanPacket = new UnsignedIntField((byte) -46);
		public static final PrefixedStringField valuePacket = new PrefixedStringField((byte) -64, (byte) -49);
		public static final DefaultIntField boolPacket = new DefaultIntField();
		public static final EndMarkerField ctrlPacket = new EndMarkerField((byte) -34);
		public static final ParamInfo slotPacket = new ParamInfo();
		public static final UnsignedByteField tablePacket;
		public static final MarkerField markerPacket;
		public final PacketDecoder owner;
		/**
		 * Matching scans this array in order and takes the first field whose
		 * typeCode..expectedCode range holds the type byte, so array order settles any overlap.
		 */
		public final Field2[] packetTypes = new Field2[] {
				boolPacket, dataBlockPacket, eventPacket, rangePacket, fieldPacket, pingPacket,
				pairPacket, nameTagPacket, slotPacket, ctrlPacket, levelPacket, chanPacket,
				valuePacket, statusPacket, tablePacket, markerPacket };
		public Field2 current;
		/**
		 * Used only for the telemetry message when a length comes out negative.
		 */
		public Field2 previous;
		/**
		 * Holds the number from the last -41 frame. It is stamped into extra of every later frame
		 * until another -41 arrives, and starts at 0.
		 */
		public int pendingValue;
		/**
		 * Phase 0 reads the type byte, phase 1 the rest of the header, and phase 2 the payload.
		 */
		public int phase = 0;

		public FrameDecoder(PacketDecoder owner) {
			// Starts out waiting for one type byte.
			super(new Int24Buffer(2500));
			this.owner = owner;
			this.remaining = 1;
		}

		public final void decode(byte[] data, int offset, int length) {
			int dataLength = data.length;
			offset = this.transfer(data, offset, dataLength);

			if (this.remaining == 0) {
				Field2 packet;
				int i;
				byte type;

				if (this.phase == 0) {
					type = this.buffer.readByte();
					packet = null;
					this.previous = this.current;

					for (i = 0; i < this.packetTypes.length; ++i) {
						packet = this.packetTypes[i];
						if (type >= packet.typeCode && type <= packet.expectedCode) {
							break;
						}
						packet = null;
					}

					this.current = packet;
					if (packet == null) {
						// Unknown type bytes are discarded one at a time until a known type
						// appears.
						this.buffer.compact(1);
						this.remaining = 1;
						return;
					}

					// flags records the exact type byte, since one field can cover a range of
					// codes.
					packet.flags = type;
					this.phase = 1;
					// getCount() includes the type byte already buffered, so a count of 3 asks for
					// 2 more bytes. When none are needed, control falls straight into phase 1
					// without recursing.
					this.remaining = packet.getCount() - 1;

					if (this.remaining > 0) {
						this.decode(data, offset, length);
						return;
					}
				}
				if (this.phase == 1) {
					Field2 packetx = this.current;
					Int24Buffer buffer = this.buffer;
					packetx.readTrailer(buffer);
					this.phase = 2;
					// The payload length is read only after readTrailer has run on the header.
					this.remaining = this.current.length;
					// A negative length cannot be read. The header is reported through telemetry
					// with the previous and current fields, dropped with compact(getCount()), and
					// decoding restarts at a type byte.
					if (this.remaining < 0) {
						StringBuilder message = ObjectFactory.builderOf(this.previous != null
								? "lm:" + this.previous.getCount() + "," +
								StringUtils.truncate(50, this.previous.toString())
								: "lm:", ",cm:")
								.append(this.current.getCount())
								.append(",")
								.append(StringUtils.truncate(50, this.current.toString()));
						TelemetrySink telemetry = Telemetry.getInstance();
						((Telemetry) telemetry).track(
								new TelemetryEvent("net", "o1:".concat(message.toString())));
						buffer.compact(this.current.getCount());
						this.remaining = 1;
						this.phase = 0;
						this.decode(data, offset, length);
						return;
					}
					if (this.remaining > 0) {
						this.decode(data, offset, length);
						return;
					}
				}
				if (this.phase == 2) {
					Field2 packetx = this.current;
					Int24Buffer buffer = this.buffer;
					packetx.read(buffer);
					// A -41 frame is not delivered; only its number is kept for later frames.
					if (this.current.flags == -41) {
						this.pendingValue = ((DefaultIntField) this.current).number;
					} else {
						this.current.extra = this.pendingValue;
						type = this.current.flags;
						// Frames with type -33 get extra 0 whatever pendingValue holds.
						if (type == -33) {
							this.current.extra = 0;
						}

						// The sink runs synchronously inside feed, before this frame's bytes are
						// compacted away.
						this.owner.sink.onFrame(this.current);
					}

					this.remaining = 1;
					this.phase = 0;
					// Removes header and payload together; for example, count 3 and length 10 drop
					// 13 bytes.
					buffer.compact(this.current.getCount() + this.current.length);
					this.decode(data, offset, length);
				}
			}
		}

		static {
			// The static block runs after the other static initializers but before any
			// FrameDecoder exists, so packetTypes never holds null.
			nameTagPacket = new StringField((byte) -48);
			nameTagPacket.text = "";
			tablePacket = new UnsignedByteField((byte) -39);
			tablePacket.length = 1;
			markerPacket = new MarkerField((byte) -36);
		}
	}
}
