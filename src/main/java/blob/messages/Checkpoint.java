/*
 * Carries one slice of a larger payload under a two-character key, with offset placing the slice
 * inside the full transfer of totalSize bytes. CompressedData.serialize builds these to split
 * large deflated bodies.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import java.nio.charset.StandardCharsets;

public final class Checkpoint extends Fragment {

	public String keyName;

	@Override
	public final String typeName () {
		return "CK";
	}

	@Override
	public final int bodySize () {
		// Sixteen fixed bytes (two padding, two key and three four-byte integers) come before the
		// slice itself.
		return (int)payloadSize + 16;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		buffer.skipRead(2);
		keyName = buffer.readFixedString(2, StandardCharsets.US_ASCII);
		offset = buffer.readUIntLE();
		totalSize = buffer.readUIntLE();
		payloadSize = buffer.readUIntLE();
		// Rejects a slice that would overrun the received bytes or fall outside the declared
		// total, and does so before anything is copied.
		if (payloadSize > buffer.data.length - buffer.readPos || offset > totalSize
			|| payloadSize > totalSize - offset) {
			throw new IndexOutOfBoundsException("checkpoint size out of range");
		}
		this.buffer = new LittleEndianBuffer(buffer.readBytes((int)payloadSize));
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.skipWrite(2);
		buffer.writeString(keyName, StandardCharsets.US_ASCII);
		buffer.writeIntLE((int)offset);
		buffer.writeIntLE((int)totalSize);
		buffer.writeIntLE((int)payloadSize);
		buffer.writeRange(this.buffer.data, 0, this.buffer.data.length);
	}

	public Checkpoint (PacketHeader header) {
		super(header);
	}
}
