/*
 * Builds and parses a subscribe request with header sequence 275. buildRequest writes count,
 * address, types, rate and update mode, and setHeader reads them back in that order.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

public final class SubscribeAllMessage extends MessageBlock{
	public int subscriptionCount;
	public byte types = 5;
	public int address;
	public int rateMs = 0;
	public int updateMode = 1;
	
	@Override
	public final BinaryBuffer buildRequest() {
		super.buildRequest();
		final MessageHeader h=  ((MessageHeader) payload);
		h.sequence = 275;
		final BinaryBuffer a =  h.toMessage();
		a.writeShort( subscriptionCount);
		a.writeInt(address);
		a.writeByte( types);
		a.writeShort( rateMs);
		a.writeShort( updateMode);
		return a;
	}
	
	@Override
	public final int getCommandCode() {
		// The 11 bytes are count 2, address 4, types 1, rate 2 and update mode 2.
		return ((MessageHeader) payload).headerSize() + 2+4+1+2+2;
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		subscriptionCount = b.readUShort();
		address = b.readInt();
		types = b.readByte();
		rateMs = b.readUShort();
		updateMode = b.readUShort();

	}
	
	@Override
	public final String toString() {
		// Only updateMode 1 prints as an initial update; any other value prints as no update.
		return ((MessageHeader) payload).toString() 
		 + " | Subscribe all " + subscriptionCount + "-" + MessageHeader.formatIpAddress(address) + "\t"
		 + "Rate: " + rateMs+ "ms\t" + (updateMode == 1 ? " Init Update" : "No update") 
		 + "\t" + "Types: " + types;
	}
	
	public SubscribeAllMessage() {
		super(4);
	}
}
