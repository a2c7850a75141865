/*
 * Builds and parses one fixed-layout message. buildRequest sets the header sequence to 0 and
 * writes the fields after the header bytes from MessageHeader.toMessage. setHeader reads the same
 * fields back in the same order, and getCommandCode gives the total byte length. Any field added
 * or moved must change all three methods together, or reads go out of step.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

public final class BufferMessage extends MessageBlock{
	public int channelId;
	public byte version = 1;
	public int payloadLength = 16;
	public byte[] payload2;
	public long sourceId;
	public int count;
	public byte flags = 1;
	public long timestamp;
	public byte priority;
	public int minValue;
	public int maxValue;
	public int limit;
	
	@Override
	public final BinaryBuffer buildRequest() {
		super.buildRequest();
		final MessageHeader h= ((MessageHeader) payload);
		h.sequence = 0;
		final BinaryBuffer a= h.toMessage();
		a.writeShort(channelId);
		a.writeByte(version);
		a.writeShort(payloadLength);
		// payload2 must be non-null here. Its bytes are written in full, but the length prefix
		// written above is payloadLength, so the two must agree or setHeader will read the wrong
		// number of bytes back.
		a.writeRange(payload2, 0, payload2.length);
		a.writeUInt32(sourceId);
		a.writeShort(count);
		a.writeByte(flags);
		a.writeUInt48(timestamp);
		a.writeByte(priority);
		a.writeInt(minValue);
		a.writeInt(maxValue);
		a.writeInt(limit);
		return a;
	}
	
	@Override
	public final int getCommandCode() {
		final MessageHeader h= ((MessageHeader) payload);
		// 31 bytes of fixed fields (2+1+2+4+2+1+6+1+4+4+4) plus the payload bytes; payloadLength
		// is used while payload2 is not yet set.
		return h.headerSize() + 31 + (payload2 == null ? payloadLength : payload2.length);
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		channelId =b.readUShort(); 
		version = b.readByte();
		payloadLength = b.readUShort();
		payload2 = b.readBytes(payloadLength);
		// The mask keeps sourceId as an unsigned 32-bit value, so a raw int of -1 becomes
		// 4294967295 rather than -1.
		sourceId = b.readInt()&0xffffffffL;
		count = b.readUShort(); 
		flags = b.readByte();
		timestamp = b.readUInt48();
		priority = b.readByte();
		minValue = b.readInt();
		maxValue = b.readInt();
		limit = b.readInt();
	}

	public BufferMessage() {
		super(4);
	}
	
	@Override
	public final int hashCode() {
		return channelId + minValue;
	}
}
