/*
 * Pairs a text label with a 32-bit float, sent as the label, three padding bytes and the float's
 * IEEE bits in little-endian order.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.core.BaseCounter;
import java.nio.charset.StandardCharsets;

public final class FloatValue extends BaseCounter {

	public String label;
	public float floatValue;

	@Override
	public final String typeName () {
		return "PV";
	}

	@Override
	public final int bodySize () {
		return 7 + label.length();
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		// Reads the label up to its terminator, with the limit set seven bytes before the end of
		// the body to leave room for the padding and the float.
		this.label = buffer.readCString(buffer.readPos + packetHeader.length - 7);
		buffer.skipRead(3);
		// The raw bits are reinterpreted as a float, mirroring floatToIntBits in writeBody.
		this.floatValue = Float.intBitsToFloat(LittleEndian.readIntLE(buffer));
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeString(this.label, StandardCharsets.US_ASCII);
		buffer.skipWrite(3);
		buffer.writeIntLE(Float.floatToIntBits(this.floatValue));
	}

	public FloatValue (PacketHeader header) {
		super(header);
	}
}
