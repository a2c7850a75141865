/*
 * Holds a 16-bit sequence, a flags byte and a 16-bit reference, five bytes in all, read back as
 * values from 0 to 65535.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;

/**
 * Short, flags byte, short.
 */
public final class ReferenceMessage
		extends Message {
	public int reference;
	public int sequence;
	public byte flags;

	public ReferenceMessage(Envelope header) {
		super( header );
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		// The sequence comes first on the wire, although the reference is declared first.
		BigEndian.writeShort( buffer, sequence );
		buffer.writeByte( flags );
		BigEndian.writeShort( buffer, reference );
	}

	@Override final public int bodyLength() {
		return 2 + 1 + 2;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		sequence = BigEndian.readUnsignedShort( buffer );
		flags = buffer.readByte();
		reference = BigEndian.readUnsignedShort( buffer );
	}
}
