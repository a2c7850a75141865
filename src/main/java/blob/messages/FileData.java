/*
 * Carries a file's bytes under a numeric file id, with 16-bit offset, total size and slice size
 * fields that let a receiver reassemble the file. serialize splits large payloads into consecutive
 * packets. For each slice it rewrites offset, payloadSize and buffer, then delegates to the base
 * serialization.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer.LittleEndian;

public final class FileData extends Fragment {

	public int fileId;

	@Override
	public final String typeName () {
		return "FD";
	}

	@Override
	public final int bodySize () {
		// Fourteen field bytes: id, offset, two padding, total, four padding and slice size.
		return 14 + buffer.data.length;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		fileId = LittleEndian.readShortLE(buffer);
		offset = LittleEndian.readShortLE(buffer);
		buffer.skipRead(2);
		totalSize = LittleEndian.readShortLE(buffer);
		buffer.skipRead(4);
		payloadSize = LittleEndian.readShortLE(buffer);
		// The slice read here becomes this fragment's buffer, sized by the decoded payload size.
		this.buffer = new LittleEndianBuffer(buffer.readBytes((int)payloadSize));
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		LittleEndian.writeShortLE(buffer, fileId);
		LittleEndian.writeShortLE(buffer, (int)offset);
		buffer.skipWrite(2);
		LittleEndian.writeShortLE(buffer, (int)totalSize);
		buffer.skipWrite(4);
		LittleEndian.writeShortLE(buffer, (int)payloadSize);
		buffer.writeRange(this.buffer.data, 0, this.buffer.data.length);
	}

	@Override
	@SuppressWarnings("cast")
	public final byte[] serialize () {
		// payloads over 4096 bytes are sent as several packets
		int transfers = (int)Math.ceil((float)buffer.data.length / 4096.0F);
		if (transfers <= 1) {
			// A single packet describes the whole file, starting at offset zero.
			this.totalSize = this.payloadSize = buffer.data.length;
			this.offset = 0;
			return super.serialize();
		}
		byte[] input = this.buffer.data;
		byte[] data = new byte[input.length];
		int totalTransfer = input.length;
		totalSize = input.length;
		int writes = 0, readPos = 0, bufferPos = 0;
		while (writes++ < transfers) {
			int lengthA = Math.min(totalTransfer, 4096);
			byte[] buffer = new byte[lengthA];
			System.arraycopy(input, readPos, buffer, 0, lengthA);
			this.offset = readPos;
			this.payloadSize = lengthA;
			// After the loop, this.buffer holds only the last slice and no longer holds the whole
			// file.
			this.buffer = new LittleEndianBuffer(buffer);
			byte[] result = super.serialize();
			int lengthB = result.length;
			// Grows the output by the shortfall, because each packet adds header and field bytes
			// on top of its slice.
			if (lengthB > data.length - bufferPos) {
				int lengthC = lengthB - (data.length - bufferPos);
				byte[] newData = new byte[data.length + lengthC];
				System.arraycopy(data, 0, newData, 0, data.length);
				data = newData;
			}
			System.arraycopy(result, 0, data, bufferPos, result.length);
			bufferPos += result.length;
			readPos += lengthA;
			totalTransfer -= lengthA;
		}
		return data;
	}

	public FileData (PacketHeader header) {
		super(header);
	}
}
