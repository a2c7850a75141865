/*
 * Carries a label and a UTF-8 body, laid out as the label, three padding bytes, then the body
 * text.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class StringPair extends BaseCounter {

	public String label, body;

	@Override
	public final String typeName () {
		return "PS";
	}

	@Override
	public final int bodySize () {
		// Counts three padding bytes, the label's characters, the body's UTF-8 bytes and one more
		// byte.
		return 3 + label.length() + body.getBytes(StandardCharsets.UTF_8).length + 1;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		int length = packetHeader.length - 3;
		this.label = buffer.readCString(buffer.readPos + length);
		buffer.skipRead(3);
		// The body length is what remains after the label and padding, using the ASCII label's
		// character count.
		this.body = buffer.readFixedString(length - this.label.length(), StandardCharsets.UTF_8);
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeString(this.label, StandardCharsets.US_ASCII);
		buffer.skipWrite(3);
		buffer.writeString(this.body, StandardCharsets.UTF_8);
	}

	public StringPair (PacketHeader header) {
		super(header);
	}
}
