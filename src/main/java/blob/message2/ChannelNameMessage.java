/*
 * Sys message carrying a type byte, a channel number and a short name; readBody fills the public
 * fields from a stream, and writeBody appends them in the same order after the header that
 * fillHeader returns.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysMessage;
import blob.util2.StringUtils;

public final class ChannelNameMessage extends SysMessage {
	public byte type;
	public int channel;
	public String name;

	public ChannelNameMessage() {
		super((byte) 0, 5);
	}
	
	@Override
	public byte getTypeCode() {
		return 8;
	}

	@Override
	public int getDataLength() {
		return 11;
	}
	
	@Override
	public int getExpectedLength() {
		return 5;
	}
	
	@Override
	public void readBody(ByteStream bb) {
		type = bb.readByte();
		channel = bb.readByte();
		name = StringUtils.bytesToCString(bb.readBytes(6));
	}

	@Override
	public ByteStream writeBody() {
		ByteStream bb = fillHeader();

		bb.writeByte(type);
		bb.writeByte((byte) channel);
		
		byte[] bb2 = name.getBytes();
		
		// Copies at most six bytes of the name, encoded with the platform default charset, so a
		// longer name is cut to its first six bytes.
		bb.writeRange(bb2, 0, Math.min(6, bb2.length));

		return bb;
	}
	
	@Override
	public String toString() {
		return "Channel name for type/id: " + type + "/" + channel + ", value: " + name;
	}
}
