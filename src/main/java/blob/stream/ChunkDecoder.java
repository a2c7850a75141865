/*
 * Reassembles framed messages from a byte stream that may arrive in pieces of any size. The
 * transfer method copies input into the buffer until remaining bytes are present. The decoder then
 * parses a fixed 25-byte header, sizes the buffer for the full message and waits for the rest. It
 * then builds the MessageBlock chosen by the header's sequence field and hands it to the listener.
 * The headerParsed and remaining fields record which phase is active, and recursion on leftover
 * input lets one call finish several messages.
 */
package blob.stream;

import blob.shared.MessageBlock;
import blob.buffer2.ByteWindow;
import blob.messages2.BufferMessage;
import blob.messages2.ConfigMessage;
import blob.messages2.EntryListMessage;
import blob.messages2.MessageHeader;
import blob.messages2.NameMessage;
import blob.messages2.ParameterListMessage;
import blob.messages2.SubscribeAllMessage;
import blob.messages2.UnsubscribeAllMessage;
import blob.binary.BinaryBuffer;

public final class ChunkDecoder extends ByteWindow<BinaryBuffer> {

	/**
	 * This must be an EffectListener by the time a recognized message completes, because it is
	 * cast when the message is delivered.
	 */
	public Object listener;
	public final MessageHeader header;
	public boolean headerParsed;

	public ChunkDecoder() {
		super(new BinaryBuffer(150));
		headerParsed = false;
		header = new MessageHeader();
		// The first phase waits for exactly the 25 header bytes.
		remaining = 25;
	}

	public void decode(byte[] data, int off, int len) {
		// The offset is advanced past the consumed input, and the method returns early while bytes
		// are still missing.
		off = transfer(data, off, len);
		if (remaining != 0)
			return;

		MessageHeader header = this.header;
		BinaryBuffer buffer = this.buffer;

		// The fixed 25-byte header is read first; it gives the length of the whole message.
		if (!headerParsed) {
			header.protocolVersion = buffer.readByte();
			header.headerLength = buffer.readByte();
			header.senderAddress = 0xFFFF_FFFFL & buffer.readInt();
			header.senderPort = buffer.readUInt48();
			header.destination = buffer.readUInt48();
			header.sequence = buffer.readUShort();
			header.flags = buffer.readUShort();
			header.priority = buffer.readByte();
			header.reserved = buffer.readUShort();
			// The value read into senderAddress is used as the total message length including the
			// header. A length below 25, beyond int range, or smaller than headerLength is
			// rejected: the header bytes are dropped and the decoder resets to await a new header
			// before it throws.
			if (header.senderAddress < 25 || header.senderAddress > Integer.MAX_VALUE
					|| header.headerLength > header.senderAddress) {
				buffer.compact(25);
				remaining = 25;
				throw new IllegalStateException("Invalid message length: " + header.senderAddress);
			}
			headerParsed = true;
			// This grows the buffer by the shortfall. For example, a length of 200 with capacity
			// 150 and 25 bytes written needs 200 - 125 = 75 more.
			int missing = (int) (header.senderAddress - (buffer.data.length - buffer.writePos));
			if (missing > 0)
				buffer.grow(missing);
			// The second phase waits for the body, which is the total length minus the 25 header
			// bytes already read.
			remaining = (int) (header.senderAddress - 25);
			// Recursing lets bytes left in this same input count toward the body at once.
			decode(data, off, len);
			return;
		}

		// A headerLength over 25 marks extra header bytes that are read as payload before the
		// body, so 30 reads 5 bytes.
		int extra = header.headerLength;
		if (extra > 25) {
			header.payload = buffer.readBytes(extra - 25);
		} else {
			header.payload = null;
		}

		MessageBlock effect;
		// Unknown sequence values build no message, but their bytes are still compacted away
		// below; 0x100 and 0x103 both yield a ParameterListMessage.
		switch (header.sequence) {
		case 0:
			effect = new BufferMessage();
			break;
		case 8:
			effect = new ConfigMessage();
			break;

		case 0x100:
			effect = new ParameterListMessage();
			break;
		case 0x103:
			effect = new ParameterListMessage();
			break;
		case 0x10D:
			effect = new EntryListMessage();
			break;
		case 0x11A:
			effect = new NameMessage();
			break;

		case 0x113:
			effect = new SubscribeAllMessage();
			break;
		case 0x114:
			UnsubscribeAllMessage unsubscribe = new UnsubscribeAllMessage(4);
			unsubscribe.type4 = 1;
			effect = unsubscribe;
			break;
		default:
			effect = null;
		}
		if (effect != null) {
			// The message keeps the parsed header and is given the buffer positioned after the
			// header and any extra bytes.
			effect.payload = header;
			effect.setHeader(buffer);
		}

		// The whole message is discarded from the buffer and the header phase is restored before
		// notifying, so the decoder is ready for the next message.
		buffer.compact((int) header.senderAddress);
		headerParsed = false;
		remaining = 25;

		if (effect != null)
			((EffectListener) listener).onEffect(effect);
		// Recursing decodes any further messages left in the input.
		decode(data, off, len);
	}
}
