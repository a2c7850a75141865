/*
 * Type 0 message whose two-byte body holds a single meter channel, read and written as a short;
 * getDataLength returns 2 to match.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysMessage;

/**
 Message sent to subscribe for meter levels.
 */
public final class MeterSubscribeMessage extends SysMessage {

	public int meterChannel;

	@Override
	public void readBody(ByteStream bb) {
		meterChannel = bb.readShort();
	}
	
	@Override
	public byte getTypeCode() {
		return 0;
	}

	@Override
	public int getDataLength() {
		return 2;
	}

	@Override
	public ByteStream writeBody() {
		ByteStream bb = fillHeader();
		bb.writeShort(meterChannel);

		return bb;
	}

	@Override
	public int getExpectedLength() {
		return 1;
	}

	@Override
	public String toString() {
		return "Meter subscribe at " + meterChannel;
	}

	public MeterSubscribeMessage() {
		super((byte) 0, 5);
	}
}
