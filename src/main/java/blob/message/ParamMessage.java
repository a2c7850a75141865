/*
 * Writes one record per bank entry and reads records back into Item objects, so reading leaves the
 * bank unchanged. Each record is an offset byte, a 16-bit field, a 16-bit value size and that many
 * value bytes. The items list is cleared at the start of each read.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import blob.proxy.ModulationBank;
import java.util.ArrayList;

/**
 * Entries of an index byte, two shorts (the second being the value size) and the value bytes.
 * Written from the bank, read into items.
 */
public final class ParamMessage
		extends Message {
	public final ArrayList items = new ArrayList();
	public final ModulationBank index = new ModulationBank();

	/**
	 * One record as read: kind is the first byte, key the first short, bytes the value.
	 */
	public static final class Item {
		public int kind;
		public int key;
		public byte[] bytes;
	}

	public ParamMessage(Envelope header) {
		super( header );
		header.type = 8;
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		final ArrayList entries = index.entries;
		for (int i = 0, len = entries.size(); i < len; ++i) {
			final ModulationBank.ValueCodec p = (ModulationBank.ValueCodec) entries.get( i );
			buffer.writeByte( (byte) p.offset );
			BigEndian.writeShort( buffer, p.size );
			BigEndian.writeShort( buffer, p.size() );
			p.writeBytes( buffer );
		}
	}

	@Override final public int bodyLength() {
		int bodyLength = 0;
		final ArrayList entries = index.entries;
		for (int i = 0, len = entries.size(); i < len; ++i) {
			final ModulationBank.ValueCodec p = (ModulationBank.ValueCodec) entries.get( i );
			// The 5 covers the byte and two shorts, so an entry with a 3-byte value takes 8.
			bodyLength += 5 + p.size();
		}
		return bodyLength;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		items.clear();
		int end = buffer.readPos + this.header.length;
		while (buffer.readPos < end) {
			final Item item = new Item();
			item.kind = buffer.readByte() & 0xFF;
			item.key = BigEndian.readShort( buffer );
			final int size = BigEndian.readShort( buffer );
			// A negative size or one running past the body end stops reading and drops that
			// record.
			if (size < 0 || size > end - buffer.readPos)
				break;
			final byte[] bytes = item.bytes = new byte[size];
			for (int i = 0; i < size; ++i)
				bytes[i] = buffer.readByte();
			items.add( item );
		}
	}
}
