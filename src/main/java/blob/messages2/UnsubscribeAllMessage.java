/*
 * Builds and parses an unsubscribe request with header sequence 276: a 2-byte count, a 4-byte
 * address and a type byte, read back in the same order.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

public final class UnsubscribeAllMessage extends MessageBlock{
	public int count;
	public byte type4;
	public int address;
	
	@Override
	public final BinaryBuffer buildRequest() {
		super.buildRequest();
		final MessageHeader h=  ((MessageHeader) payload);
		h.sequence = 276;
		final BinaryBuffer a =  h.toMessage();
		a.writeShort( count);
		a.writeInt(address);
		a.writeByte( type4);
		return a;
	}
	
	@Override
	public final int getCommandCode() {
		// 3 covers the count and the type byte; 4 is the address.
		return ((MessageHeader) payload).headerSize() + 3 + 4;
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		count = b.readUShort();
		address = b.readInt();
		type4 = b.readByte();
	}
	
	@Override
	public final String toString() {
		return ((MessageHeader) payload).toString() + "| Unsubscribe all " 
				+  count + "-" + MessageHeader.formatIpAddress(address);
	}

	/**
	 * Unlike the other messages, which pass a fixed 4, the value given to super comes from the
	 * caller.
	 */
	public UnsubscribeAllMessage(int type) {
		super(type);
	}
	
}
