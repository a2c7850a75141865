/*
 * Holds a 16-bit sequence, a flags byte, a 4-byte digest and a 16-bit checksum, nine bytes in all.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;

/**
 * Short, flags byte, 4 digest bytes, short.
 */
public final class TrailerMessage
		extends Message {
	public byte[] digest;
	public int sequence;
	public byte flags;
	public int checksum;

	public TrailerMessage(Envelope header) {
		super( header );
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		BigEndian.writeShort( buffer, sequence );
		buffer.writeByte( flags );
		// The length is fixed at 9, so the digest must hold exactly 4 bytes for the body to match
		// it.
		buffer.writeRange( digest, 0, digest.length );
		BigEndian.writeShort( buffer, checksum );
	}

	@Override final public int bodyLength() {
		return 2 + 1 + 4 + 2;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		sequence = BigEndian.readUnsignedShort( buffer );
		flags = buffer.readByte();
		digest = buffer.readBytes( 4 );
		checksum = BigEndian.readUnsignedShort( buffer );
	}
}
