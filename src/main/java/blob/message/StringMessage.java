/*
 * Sends text as ASCII plus a zero byte, so "hi" takes 3 bytes; text must be set before writing.
 */
package blob.message;

import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

/**
 * Null-terminated ASCII text, read up to 512 characters.
 */
public final class StringMessage
		extends Message {
	public String text;

	public StringMessage(Envelope header) {
		super( header );
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		buffer.writeAll( text.getBytes( StandardCharsets.US_ASCII ) );
		buffer.writeByte( (byte) 0 );
	}

	@Override final public int bodyLength() {
		return text.length() + 1;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		text = buffer.readNullTerminated( 512 );
	}
}
