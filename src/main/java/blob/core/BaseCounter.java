package blob.core;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;
import blob.messages.Fragment;
import blob.messages.PacketHeader;

import java.nio.charset.StandardCharsets;

/**
 * One message of the console's framed protocol. A frame is "UC", an unused short and the length of
 * header and body, then the 2-character type, source and target, then the body that each message
 * type reads and writes itself.
 */
public abstract class BaseCounter {
	/** The same header under both names that callers read it by. */
	public final PacketHeader packetHeader, header;

	public BaseCounter (PacketHeader header) {
		this.packetHeader = this.header = header;
	}

	public abstract String typeName ();

	public abstract int bodySize ();

	public abstract void readBody (LittleEndianBuffer buffer);

	public abstract void writeBody (LittleEndianBuffer buffer);

	/**
	 * Reads the body from buffer, whose read position stands after the header.
	 */
	public final void decode (LittleEndianBuffer buffer) {
		readBody(buffer);
	}

	/**
	 * Reads the body from the payload that the fragments of a chunk were joined into.
	 */
	public void copyFrom (Fragment chunk) {
		readBody(new LittleEndianBuffer(chunk.buffer.data));
	}

	/**
	 * The whole frame, sent with the source and target of the header.
	 */
	public byte[] serialize () {
		int size = bodySize();
		LittleEndianBuffer buffer = new LittleEndianBuffer(size + 12);
		buffer.writeString("UC", StandardCharsets.US_ASCII);
		LittleEndian.writeShortLE(buffer, 0);
		LittleEndian.writeShortLE(buffer, size + 6);
		buffer.writeString(typeName(), StandardCharsets.US_ASCII);
		LittleEndian.writeShortLE(buffer, packetHeader.sourceId);
		LittleEndian.writeShortLE(buffer, packetHeader.targetId);
		writeBody(buffer);
		return buffer.data;
	}

	public final byte[] toBytes () {
		return serialize();
	}
}
