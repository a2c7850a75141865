/*
 * Carries a text command with a 32-bit integer argument, laid out as the text, three padding bytes
 * and a little-endian int.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class PlayerCommand extends BaseCounter {

	public String text;
	public int value;

	@Override
	public final String typeName () {
		return "PC";
	}

	@Override
	public final int bodySize () {
		// Adds seven bytes to the text's character count; the text is written as ASCII.
		return 7 + text.length();
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		// The text read stops seven bytes short of the body's end, which leaves the padding and
		// the int.
		text = buffer.readCString(buffer.readPos + packetHeader.length - 7);
		buffer.skipRead(3);
		value = LittleEndian.readIntLE(buffer);
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeString(text, StandardCharsets.US_ASCII);
		buffer.skipWrite(3);
		buffer.writeIntLE(value);
	}

	public PlayerCommand (PacketHeader header) {
		super(header);
	}
}
