/*
 * Holds the common message header and writes it as 25 fixed bytes plus any extra payload bytes.
 * The other message classes call headerSize and toMessage, then append their own fields.
 */
package blob.messages2;

import blob.binary.BinaryBuffer;

public final class MessageHeader{
	public byte protocolVersion = 2;
	public byte headerLength = 25;
	public long senderAddress;
	public long senderPort;
	public long destination;
	public int sequence; 
	public int flags; 
	public byte priority = 5;
	public int reserved = 0;
	public byte[] payload;
	
	
	public final BinaryBuffer toMessage(){
		final BinaryBuffer b = new BinaryBuffer((int)senderAddress);
		b.writeByte(protocolVersion);
		// The length byte is headerSize cast to byte, so a payload longer than 230 bytes does not
		// fit in it.
		b.writeByte((byte)headerSize());
		b.writeUInt32(senderAddress);
		b.writeUInt48(senderPort);
		b.writeUInt48(destination);
		b.writeShort(sequence);
		b.writeShort(flags);
		b.writeByte(priority);
		b.writeShort(reserved);
		if(payload!=null){
			b.writeRange(payload, 0, payload.length);
		}
		return b;
	}
	
	public final int headerSize(){
		if(payload!=null){
			return 25 + payload.length ;
		}
		return 25 ;
	}
	
	public final boolean isRetained(){
		return (flags & 0x04) != 0;
	}
	
	public final void setPort(final int ip){
		// Keeps the low 32 bits of destination and puts the low 16 bits of ip into bits 32 to 47.
		// For example, ip 0x1234 with destination 0x0A000001 gives 0x12340A000001.
		destination = (destination & 0xffffffffL)|((ip & 0xffffL) << 32);
	}
	
	@Override
	public final String toString() {
		return "Dest: "+ ((int)(destination>>32)) + "-"+ formatIpAddress((int)destination);
	}


	public static String formatIpAddress(final int i){
		return  (i >> 24 & 0xff) + "."
	      + ((i >> 16 & 0xff)) + "."
	      + ((i >> 8 & 0xff)) + "."
	      + ((i & 0xff));
	}

}
