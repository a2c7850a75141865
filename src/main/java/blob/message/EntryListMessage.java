/*
 * Encodes a key-value preamble, a flags byte, a 32-bit count and a list of values, each preceded
 * by its encoded length as a 32-bit int. Writing asks each value for its encoded length just
 * before writing it, so text values are encoded in step. Reading collects values until the body
 * ends, and the count is kept as read, not checked against the list.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import java.util.ArrayList;

/**
 * Key-value preamble, then a flags byte and a count,
 * then entries until the end of the body, each prefixed by its encoded length.
 */
public final class EntryListMessage
		extends Message {
	public final ArrayList entries = new ArrayList();
	public byte flags;
	public int count;
	public final KeyValueMessage preamble;

	public EntryListMessage(Envelope header) {
		super( header );
		header.type = 3;
		preamble = new KeyValueMessage( new Envelope() );
		// A null value encodes as a lone type byte 8.
		preamble.value.data = null;
	}

	@Override
	public final void writeBody(Int24Buffer buffer) {
		preamble.writeBody( buffer );
		buffer.writeByte( flags );
		BigEndian.writeInt( buffer, count );
		final ArrayList entries = this.entries;
		for (int i = 0, l = entries.size(); i < l; ++i) {
			KeyValueMessage.Value p = (KeyValueMessage.Value) entries.get( i );
			BigEndian.writeInt( buffer, p.encodedLength() );
			p.write( buffer );
		}
	}

	@Override
	public final int bodyLength() {
		int bodyLength = preamble.bodyLength();
		// The 5 covers the flags byte and the 4-byte count, and each entry adds its 4-byte length
		// prefix.
		bodyLength += 5;
		final ArrayList entries = this.entries;
		for (int i = 0, l = entries.size(); i < l; ++i) {
			KeyValueMessage.Value p = (KeyValueMessage.Value) entries.get( i );
			bodyLength += p.encodedLength() + 4;
		}
		return bodyLength;
	}

	@Override
	public final void readBody(Int24Buffer buffer) {
		int end = buffer.readPos + header.length;
		preamble.readBody( buffer );
		flags = buffer.readByte();
		count = BigEndian.readInt( buffer );
		while (buffer.readPos < end) {
			final int length = BigEndian.readInt( buffer );
			// A zero, negative or overrunning length ends the loop and keeps the entries read so
			// far.
			if (length < 1 || length > end - buffer.readPos)
				break;
			KeyValueMessage.Value p = new KeyValueMessage.Value();
			p.read( buffer, length );
			entries.add( p );
		}
	}
}
