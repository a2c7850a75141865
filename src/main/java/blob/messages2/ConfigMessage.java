/*
 * Carries two unsigned 16-bit fields, count and mode, after a header whose sequence is 8.
 * setHeader reads them in the same order buildRequest writes them.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

public final class ConfigMessage extends MessageBlock{
	public int count;
	public int mode = 303;
	
	public ConfigMessage() {
		super(4);
	}
	
	@Override
	public final BinaryBuffer buildRequest() {
		super.buildRequest();
		final MessageHeader h = ((MessageHeader) payload);
		h.sequence = 8;
		final BinaryBuffer a = h.toMessage();
		a.writeShort(count);
		a.writeShort(mode);
		return a;
	}
	@Override
	public final int getCommandCode() {
		final MessageHeader h = ((MessageHeader) payload);
		// The 4 is the two 2-byte fields.
		return h.headerSize() + 4;
	}

	@Override
	public final void setHeader(BinaryBuffer b) {
		count = b.readUShort();
		mode = b.readUShort();
	}

}
