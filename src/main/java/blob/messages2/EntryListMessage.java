/*
 * Sends and receives a counted list of ParameterListMessage.Parameter2 entries under header
 * sequence 269. buildRequest and getCommandCode must agree on each entry's encoded size. In
 * setHeader, the header's retained flag decides whether entries carry a type byte and value.
 */
package blob.messages2;

import blob.shared.MessageBlock;
import blob.binary.BinaryBuffer;

import java.util.ArrayList;

public final class EntryListMessage extends MessageBlock{
	public final ArrayList entries = new ArrayList();

	public EntryListMessage() {
		super(4);
	}
	
	@Override
	public final BinaryBuffer buildRequest() {
		final MessageHeader h= ((MessageHeader) payload);
		h.sequence = 269;
		final BinaryBuffer a= super.buildRequest();
		a.writeShort(entries.size());
		final int size = entries.size();
		for(int zz=0;zz< size;zz++){
			final ParameterListMessage.Parameter2 param =(ParameterListMessage.Parameter2) entries.get(zz);
			a.writeShort(param.id);
			// An entry without a codec is written as its 2-byte id only, with no type byte or
			// value, which matches the 2 counted for it in getCommandCode.
			if(param.codec == null){
				continue;
			}
			a.writeByte((byte)param.codec.getId());
			param.codec.write(param.value,a);
		}
		return a;
	}
	
	
	@Override
	public final int getCommandCode() {
		int pl= 2;
		for(int zz=0;zz< entries.size();zz++){
			final ParameterListMessage.Parameter2 param = (ParameterListMessage.Parameter2) entries.get(zz);
			// For example, a codec whose sizeOf gives 4 adds 3 + 4 = 7 bytes: a 2-byte id, a
			// 1-byte type and the 4-byte value.
			pl+=param.codec==null? 2: 3 + param.codec.sizeOf(param.value);
		}
		return ((MessageHeader) payload).headerSize() + pl;
	}
	
	@Override
	public final void setHeader(final BinaryBuffer b) {
		final int size = b.readUShort();
		// Type bytes and values are read only when header flag bit 0x04 is set; otherwise each
		// entry is read as a bare id.
		final boolean ignoreTypes = ((MessageHeader) payload).isRetained();
		for(int zz=0;zz<size;zz++){
			final ParameterListMessage.Parameter2 param = new ParameterListMessage.Parameter2();
			param.read(b, ignoreTypes);
			entries.add(param);
		}
	}
}
