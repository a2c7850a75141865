/*
 * Sends an ASCII header followed by UTF-8 lines joined with newline bytes, and reading splits the
 * text back on those newlines.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class Playlist extends BaseCounter {

	public String header;
	public String[] lines;

	@Override
	public final String typeName () {
		return "PL";
	}

	@Override
	public final int bodySize () {
		int count = 0;
		for (String line : lines) {
			// Each line costs its UTF-8 bytes plus one separator byte.
			count += line.getBytes(StandardCharsets.UTF_8).length + 1;
		}
		return 7 + header.length() + count;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		int length = packetHeader.length - 3;
		this.header = buffer.readCString(buffer.readPos + length);
		// Skips the seven bytes between the header and the line text, which writeBody emits as
		// blank runs of three and four bytes.
		buffer.skipRead(7);
		// The text length is what remains after the header and the bytes around it. String.split
		// drops trailing empty strings, so trailing blank lines do not come back.
		this.lines = buffer.readFixedString(length - this.header.length() - 4,
			StandardCharsets.UTF_8).split("\n");
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeString(this.header, StandardCharsets.US_ASCII);
		buffer.skipWrite(3);
		buffer.skipWrite(4);
		for (int i = 0; i < this.lines.length; i++) {
			if (i > 0) {
				buffer.writeByte((byte)0x0A);
			}
			buffer.writeString(this.lines[i], StandardCharsets.UTF_8);
		}
	}

	public Playlist (PacketHeader header) {
		super(header);
	}
}
