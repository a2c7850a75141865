/*
 * Link message with ten data bytes: channel, target, a linked flag, three padding bytes and a
 * 32-bit value. readBody and writeBody use the same order, and value holds -7199 until a body is
 * read.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysMessage;

/**
 * Link state of a channel pair.
 */
public final class LinkChannelMessage extends SysMessage {

	public byte channel, target;
	public boolean linked;
	public int value = -7199;

	@Override
	public void readBody(ByteStream bb) {
		channel = bb.readByte();
		target = bb.readByte();
		linked = bb.readBool();
		// The three padding bytes place the value at body offset 6; writeBody reproduces them with
		// skipWrite(3).
		bb.skipRead(3);
		value = (int) bb.readInt();
	}

	@Override
	public byte getTypeCode() {
		return 9;
	}

	@Override
	public int getDataLength() {
		return 10;
	}

	@Override
	public ByteStream writeBody() {
		ByteStream bb = fillHeader();

		bb.writeByte(channel);
		bb.writeByte(target);
		bb.writeByte((byte) (linked ? 0x01 : 0x00));
		bb.skipWrite(3);
		bb.writeInt(value);

		return bb;
	}

	@Override
	public int getExpectedLength() {
		return 45;
	}

	@Override
	public String toString() {
		return "Link Channel " + channel + " / " + target + " -> " + linked;
	}

	public LinkChannelMessage() {
		super((byte) 0, 5);
	}
}
