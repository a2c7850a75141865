/*
 * Carries one 16-bit little-endian acknowledgement number as its entire two-byte body, and the
 * base class handles the header around it.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.core.BaseCounter;

public final class Acknowledge extends BaseCounter {

	public int ackNumber;

	@Override
	public final String typeName () {
		return "UM";
	}

	@Override
	public final int bodySize () {
		return 2;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		// Read as unsigned, so the number spans 0 to 65535 and never comes out negative.
		ackNumber = LittleEndian.readUnsignedShortLE(buffer);
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		LittleEndian.writeShortLE(buffer, ackNumber);
	}

	public Acknowledge (PacketHeader header) {
		super(header);
	}
}
