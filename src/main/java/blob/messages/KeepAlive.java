/*
 * An empty-body message: reading and writing touch no bytes, so only the header goes out.
 * PacketHeader.createMessage decodes the KA code as RawData, not as this class.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;

public final class KeepAlive extends BaseCounter {

	@Override
	public final String typeName () {
		return "KA";
	}

	@Override
	public final int bodySize () {
		return 0;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
	}

	public KeepAlive (PacketHeader header) {
		super(header);
	}
}
