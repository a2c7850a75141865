/*
 * Keeps a body as opaque bytes and reports whatever type code its header carries, so it can
 * round-trip packets that no other class decodes; CompressedData builds on it.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;

public class RawData extends BaseCounter {

	public byte[] rawData;

	@Override
	public String typeName () {
		return (packetHeader).type;
	}

	@Override
	public int bodySize () {
		return rawData.length;
	}

	@Override
	public void readBody (LittleEndianBuffer buffer) {
		// Takes exactly the header's declared body length.
		rawData = buffer.readBytes(packetHeader.length);
	}

	@Override
	public void writeBody (LittleEndianBuffer buffer) {
		buffer.writeRange(rawData, 0, rawData.length);
	}

	public RawData (PacketHeader header) {
		super(header);
	}
}
