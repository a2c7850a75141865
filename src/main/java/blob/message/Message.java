/*
 * Base for every message kind: toBytes writes the type as one byte and the body length as a 4-byte
 * big-endian int, then has the subclass write its body.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;

/**
 * Base message: type byte and body length, then the body.
 */
public abstract class Message {
	public final Envelope header;

	public Message(Envelope header) {
		this.header = header;
	}

	public final byte[] toBytes() {
		// The length is taken before writing, which also makes the text bytes that key-value
		// values then write.
		int bodyLength = bodyLength();
		final Envelope header = this.header;
		header.length = bodyLength;
		final Int24Buffer b = new Int24Buffer( 1 + 4 + bodyLength );
		b.writeByte( (byte) header.type );
		BigEndian.writeInt( b, bodyLength );
		writeBody( b );
		return b.data;
	}

	public abstract void writeBody(Int24Buffer data);
	public abstract int bodyLength();
	public abstract void readBody(Int24Buffer data);
}
