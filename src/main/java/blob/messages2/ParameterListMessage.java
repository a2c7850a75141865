/*
 * Sends and receives a counted list of parameters, each an id optionally followed by a codec type
 * byte and a codec-encoded value, under header sequence 256. setHeader always reads type bytes.
 * Parameter2.read is also used by EntryListMessage.
 */
package blob.messages2;

import blob.codecs.Codecs;
import blob.codecs.ValueCodec;
import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

import java.util.ArrayList;

public final class ParameterListMessage extends MessageBlock{
	public final ArrayList parameters = new ArrayList();

	public ParameterListMessage() {
		super(4);
	}
	
	
	@Override
	public final BinaryBuffer buildRequest() {
		final MessageHeader h= ((MessageHeader) payload);
		h.sequence = 256;
		final BinaryBuffer a= super.buildRequest();
		// The layout is a 2-byte count, then each parameter in list order.
		a.writeShort(parameters.size());
		final int size = parameters.size();
		for(int zz=0;zz< size;zz++){
			final Parameter2 param = (Parameter2) parameters.get(zz);
			a.writeShort(param.id);
			// A parameter with no codec is written as its id alone.
			if(param.codec==null){
				continue;
			}
			a.writeByte((byte)param.codec.getId());
			param.codec.write(param.value,a);
		}
		return a;
	}

	@Override
	public final int getCommandCode() {
		int pl = 0;
		for(int zz=0,mm = parameters.size();zz<mm;zz++){
			final Parameter2 param = (Parameter2) parameters.get(zz);
			pl+=param.codec==null ? 2 : 3 + param.codec.sizeOf(param.value);
		}
		// The 2 is the count field; each parameter adds 2 bytes, or 3 plus the codec's sizeOf when
		// it has a codec.
		return ((MessageHeader) payload).headerSize() + 2 + pl;
	}

	@Override
	public final void setHeader(final BinaryBuffer b) {
		final int size = b.readUShort();
		for(int zz=0;zz<size;zz++){
			final Parameter2 param = new Parameter2();
			param.read(b,true);
			parameters.add(param);
		}
	}
	
	@Override
	public final String toString() {
		final StringBuilder b = new StringBuilder();
		for(int zz=0,mm = parameters.size();zz<mm;zz++){
			final Parameter2 param = (Parameter2) parameters.get(zz);
			b.append("\n\t").append(param.toString());
		}
		// The first number is destination's bits from 32 up, the part setPort writes. The two
		// addresses are the low 32 bits of senderPort and of destination.
		return "Parameters: "+ ((int)(((MessageHeader) payload).destination>>32)) + " " + MessageHeader.formatIpAddress((int)((MessageHeader) payload).senderPort)  + " -> " + MessageHeader.formatIpAddress((int)((MessageHeader) payload).destination) + " " + b;
	}
	

	/**
	 * A single parameter: its id, and when typed, the codec chosen by its type byte and the value
	 * that codec decoded.
	 */
	public static final class Parameter2 {
		public int id;
		public Object value;
		public ValueCodec codec;
		
		public final void read(final BinaryBuffer b, final boolean withTypes){
			id = b.readUShort();
			if(withTypes){
				final byte type = b.readByte();
				// A type outside 0 to 9, or an empty table slot, leaves codec and value unset, and
				// no value bytes are read.
				final ValueCodec aa = (type < 0 || type >= 10) ?  null: Codecs.codecs[type];
				if(aa!=null){
					this.codec = aa;
					// The codec reads as many bytes as its value needs, which leaves the buffer at
					// the next parameter's id.
					value = codec.read(b);
				}
			}
		}
		
		@Override
		public final String toString() {
			return "Param id "+id + " " + codec + " " + value;
		}
	}
}
