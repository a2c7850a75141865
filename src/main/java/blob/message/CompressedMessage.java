/*
 * Encodes a body of a 16-bit sequence, a flags byte, a 16-bit count and a raw payload. Writing
 * emits the stored payload as it is. Reading inflates the payload when flag bit 0 is set, so a
 * compressed body comes out only if the caller stored compressed bytes and set that flag.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import blob.b80.Packet;
import blob.common2.CommonUtil;
import java.util.zip.DataFormatException;

/**
 * Two shorts around a flags byte, then the payload.
 * When flag bit 0 is set, the received payload is inflated.
 */
public final class CompressedMessage
		extends Message {
	public final Packet payload = new Packet();
	public int sequence;
	public byte flags;
	public int count;

	public CompressedMessage(Envelope header) {
		super( header );
		header.type = 12;
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		BigEndian.writeShort( buffer, sequence );
		buffer.writeByte( flags );
		BigEndian.writeShort( buffer, count );
		buffer.writeRange( (byte[]) payload.payload, 0, payload.code );
	}

	@Override final public int bodyLength() {
		return 2 + 1 + 2 + payload.code;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		sequence = BigEndian.readUnsignedShort( buffer );
		flags = buffer.readByte();
		count = BigEndian.readUnsignedShort( buffer );
		// The payload takes what is left after the 5 fixed bytes, so a body of 20 bytes gives 15.
		final int l = header.length - 5;
		if (l < 0)
			return;
		byte[] bytes;
		if ( ( flags & 1 ) != 0) {
			try {
				bytes = CommonUtil.inflate( buffer.data, buffer.readPos, l, true );
				buffer.readPos += l;
			} catch ( DataFormatException e ) {
				// On bad compressed data the read position stays put and the payload keeps its
				// previous contents.
				return;
			}
		}
		else
			bytes = buffer.readBytes( l );
		payload.payload = bytes;
		payload.code = bytes.length;
	}
}
