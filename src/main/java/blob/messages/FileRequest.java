/*
 * Requests a file by path with a 16-bit request id; the UTF-8 path fills the rest of the body with
 * no terminator.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class FileRequest extends BaseCounter {

	public int requestId;
	public String path;

	@Override
	public final String typeName () {
		return "FR";
	}

	@Override
	public final int bodySize () {
		// Counts the path's UTF-8 bytes rather than its characters, so multi-byte characters are
		// sized correctly.
		return 4 + path.getBytes(StandardCharsets.UTF_8).length;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		requestId = LittleEndian.readShortLE(buffer);
		// The path length is the body length minus the two id bytes.
		path = buffer.readFixedString(packetHeader.length - 2, StandardCharsets.UTF_8);
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		LittleEndian.writeShortLE(buffer, requestId);
		buffer.writeString(path, StandardCharsets.UTF_8);
	}

	public FileRequest (PacketHeader header) {
		super(header);
	}
}
