/*
 * Carries UTF-8 text behind a four-byte length prefix. serialize encodes message into payload,
 * writeBody writes and then clears it, and readBody decodes straight into message.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class TextMessage extends BaseCounter {

	public String message;
	public byte[] payload;

	@Override
	public final String typeName () {
		return "JM";
	}

	@Override
	public final int bodySize () {
		// Depends on payload, which is set only inside serialize.
		return 4 + payload.length;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		int length = (int)buffer.readUIntLE();
		// Decodes directly from the backing array, then moves readPos past the text by hand.
		this.message = new String(buffer.data, buffer.readPos, length, StandardCharsets.UTF_8);
		buffer.readPos += length;
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeIntLE(payload.length);
		buffer.writeRange(payload, 0, payload.length);
		this.payload = null;
	}

	@Override
	public final byte[] serialize () {
		this.payload = message.getBytes(StandardCharsets.UTF_8);
		return super.serialize();
	}

	public TextMessage (PacketHeader header) {
		super(header);
	}
}
