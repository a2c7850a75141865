package blob.message;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.packet2.MessageHeader;

/**
 * One message of the device protocol: a header of type, flags and total length (16 bits each,
 * little endian, the length counting the header), then the body that each message reads and
 * writes itself.
 */
public abstract class BaseCounter {
	/** Bytes of the header in front of the body; 6 for the type, flags and length. */
	public final int headerSize;
	/** The MessageHeader that the decoder filled, shared with the messages it builds. */
	public final Object header;

	public BaseCounter(int headerSize, Object header) {
		this.headerSize = headerSize;
		this.header = header;
	}

	/** Bytes of the body. */
	public abstract int getSize();

	public abstract void readBody(LittleEndianBuffer buffer);

	public abstract void writeBody(LittleEndianBuffer buffer);

	/**
	 * The whole message, header first. The header's length is set from the body size.
	 */
	public byte[] toBytes() {
		MessageHeader h = (MessageHeader) header;
		h.msgLength = headerSize + getSize();
		LittleEndianBuffer buffer = new LittleEndianBuffer(h.msgLength);
		ReadWriteBuffer.LittleEndian.writeShortLE(buffer, h.msgType);
		ReadWriteBuffer.LittleEndian.writeShortLE(buffer, h.msgFlags);
		ReadWriteBuffer.LittleEndian.writeShortLE(buffer, h.msgLength);
		writeBody(buffer);
		return buffer.data;
	}
}
