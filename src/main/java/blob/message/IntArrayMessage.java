/*
 * Carries a flags byte, a 32-bit start index and a list of 32-bit ints that fills the rest of the
 * body.
 */
package blob.message;

import static blob.bytes.ReadWriteBuffer.BigEndian;

import blob.bytes.Int24Buffer;
import java.util.Arrays;

/**
 * Flags byte and a start index, then int values until the end of the body.
 */
public final class IntArrayMessage
		extends Message {
	public byte flags = 0;
	public int startIndex;
	public int[] values;

	public IntArrayMessage(Envelope header) {
		super( header );
		header.type = 9;
	}

	@Override final public void writeBody(Int24Buffer buffer) {
		buffer.writeByte( flags );
		BigEndian.writeInt( buffer, startIndex );
		int[] data = values;
		for (int i = 0, l = data.length; i < l; ++i)
			BigEndian.writeInt( buffer, data[i] );
	}

	@Override final public int bodyLength() {
		// Three values give 1 + 4 + 12 = 17 bytes; values must be set before this call.
		return 1 + 4 + values.length * 4;
	}

	@Override final public void readBody(Int24Buffer buffer) {
		final int dataLen = ( buffer.readPos + this.header.length );
		flags = buffer.readByte();
		startIndex = BigEndian.readInt( buffer );
		int[] data = new int[0];
		// Each pass copies the array to grow it by one, so a body of 17 bytes yields three values.
		while (buffer.readPos < dataLen) {
			int delta = BigEndian.readInt( buffer );
			int size = data.length;
			data = Arrays.copyOf( data, size + 1 );
			data[size] = delta;
		}
		values = data;
	}
}
