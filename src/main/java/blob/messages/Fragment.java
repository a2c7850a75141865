/*
 * Base for messages that carry one slice of a larger byte payload; offset and totalSize place the
 * slice, and appendFragment merges a following slice into this one's buffer.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.core.BaseCounter;

public abstract class Fragment extends BaseCounter {

	public long offset, totalSize, payloadSize;
	public LittleEndianBuffer buffer;

	/**
	 * Writes prev's bytes at this fragment's current offset, then advances offset and payloadSize
	 * by the slice length, so slices are placed one after another in arrival order.
	 */
	public final void appendFragment (Fragment prev) {
		// Rejects negative or mismatched sizes, slices that would run past totalSize, and offsets
		// whose sum would overflow an int.
		if (offset < 0 || prev.payloadSize < 0 || prev.payloadSize != prev.buffer.data.length
			|| offset > totalSize - prev.payloadSize || offset > Integer.MAX_VALUE - prev.payloadSize) {
			throw new IndexOutOfBoundsException("fragment out of range");
		}
		buffer.grow((int) prev.payloadSize);
		buffer.writePos = (int) offset;
		buffer.writeRange(prev.buffer.data, 0, prev.buffer.data.length);
		offset += prev.payloadSize;
		payloadSize += prev.payloadSize;
	}

	public Fragment (PacketHeader header) {
		super(header);
	}
}
