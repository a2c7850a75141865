/*
 * Decodes and encodes a mesh record that stores each value in one byte, where MeshStream uses two
 * bytes per value. It fills the values array and the weights list inherited from ModelBase.
 * Reading appends to entries without clearing it first.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import java.nio.charset.StandardCharsets;

public final class BoneMesh extends ModelBase {

	@Override
	public final String typeName () {
		return "MB";
	}

	@Override
	public final int bodySize () {
		// The body is four tag bytes, two padding bytes, a two-byte count, one byte per value, a
		// one-byte entry count and six bytes per weight; 3 values and 2 weights give 4+2+2+3+1+12
		// = 24.
		return 4 + 2 + 2 + this.values.length + 1 + this.entries.size() * 6;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		tag = buffer.readFixedString(4, StandardCharsets.US_ASCII);
		buffer.skipRead(2);
		int valuesLength = LittleEndian.readShortLE(buffer);
		this.values = new float[valuesLength];
		for (int i = 0; i < valuesLength; i++) {
			// Masking with 0xFF keeps the byte unsigned, so each value falls in 0 to 255.
			this.values[i] = (float)(buffer.readByte() & 0xFF);
		}
		int entriesLength = (buffer.readByte() & 0xFF);
		for (int i = 0; i < entriesLength; i++) {
			MeshStream.Weight value = new MeshStream.Weight();
			value.primary = (int)buffer.readByte() & 0xFF;
			value.secondary = (int)buffer.readByte() & 0xFF;
			value.weightA = LittleEndian.readUnsignedShortLE(buffer);
			value.weightB = LittleEndian.readUnsignedShortLE(buffer);
			this.entries.add(value);
		}
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeString(this.tag, StandardCharsets.US_ASCII);
		buffer.skipWrite(2);
		LittleEndian.writeShortLE(buffer, this.values.length);
		for (float value : values) {
			// The cast truncates the float toward zero, so 12.7 is written as 12.
			buffer.writeByte((byte)value);
		}
		// The count takes one byte, so it round-trips only for up to 255 entries.
		buffer.writeByte((byte)this.entries.size());
		for (MeshStream.Weight entry : this.entries) {
			buffer.writeByte((byte)entry.primary);
			buffer.writeByte((byte)entry.secondary);
			LittleEndian.writeShortLE(buffer, entry.weightA);
			LittleEndian.writeShortLE(buffer, entry.weightB);
		}
	}

	public BoneMesh (PacketHeader header) {
		super(header);
	}
}
