/*
 * Holds a raw byte body that travels deflated. Reading inflates the incoming bytes into rawData,
 * and copyFrom does the same for a body already reassembled from fragments. serialize deflates
 * rawData, then emits one packet, or a run of Checkpoint packets keyed by this type code when the
 * result exceeds 11000 bytes. compressedData is set by serialize and cleared by writeBody, so
 * writeBody needs serialize to run first.
 */
package blob.messages;

import blob.bytes.LittleEndianBuffer;
import blob.format.SerialHelper;
import blob.common2.CommonUtil;
import java.io.IOException;
import java.util.zip.DataFormatException;

public final class CompressedData extends RawData {

	public byte[] compressedData;

	@Override
	public final String typeName () {
		return "ZB";
	}

	@Override
	public final int bodySize () {
		// Valid only after serialize has filled compressedData.
		return 4 + compressedData.length;
	}

	@Override
	public final void readBody (LittleEndianBuffer buffer) {
		// A four-byte prefix gives the deflated size, which is checked against the bytes left
		// before it is narrowed to int.
		long declaredSize = buffer.readUIntLE();
		if (declaredSize > buffer.data.length - buffer.readPos) {
			// data that cannot be inflated is ignored
			return;
		}
		int compressedSize = (int)declaredSize;
		try {
			try {
				// Inflates in place from the current position and does not advance readPos.
				this.rawData = CommonUtil.inflate(buffer.data, buffer.readPos, compressedSize, false);
			} catch (DataFormatException ex) {
				throw new IOException(ex);
			}
		} catch (IOException ex) {
			// data that cannot be inflated is ignored
			return;
		}
	}

	@Override
	public final void copyFrom (Fragment prev) {
		LittleEndianBuffer buffer = prev.buffer;
		// Treats the fragment's declared total as the deflated length, starting at the fragment
		// buffer's read position.
		if (prev.totalSize < 0 || prev.totalSize > buffer.data.length - buffer.readPos) {
			// data that cannot be inflated is ignored
			return;
		}
		int compressedSize = (int)prev.totalSize;
		try {
			try {
				this.rawData = CommonUtil.inflate(buffer.data, buffer.readPos, compressedSize, false);
			} catch (DataFormatException ex) {
				throw new IOException(ex);
			}
		} catch (IOException ex) {
			// data that cannot be inflated is ignored
			return;
		}
	}

	@Override
	public final void writeBody (LittleEndianBuffer buffer) {
		buffer.writeIntLE(compressedData.length);
		buffer.writeRange(compressedData, 0, compressedData.length);
		// Dropped after writing so the deflated copy is held for only one serialization.
		this.compressedData = null;
	}

	@Override
	public final byte[] serialize () {
		this.compressedData = CommonUtil.deflate(this.rawData.length, false, this.rawData);
		// Sends at most 11000 bytes per packet: 25000 deflated bytes give 3 fragments of 11000,
		// 11000 and 3000.
		int fragments = SerialHelper.ceilDiv(this.compressedData.length, 11000);
		if (fragments == 1) {
			return super.serialize();
		}
		// large compressed data is sent as a series of checkpoint packets
		byte[] data = this.compressedData;
		byte[] result = new byte[data.length];
		int totalTransfer = data.length;
		int writes = 0, readPos = 0, bufferPos = 0;
		// Each pass copies the next slice, wraps it in a Checkpoint that takes this packet's
		// source and target ids, and appends that checkpoint's serialized bytes.
		while (writes++ < fragments) {
			int count = Math.min(totalTransfer, 11000);
			byte[] buffer = new byte[count];
			System.arraycopy(data, readPos, buffer, 0, count);
			PacketHeader header = new PacketHeader();
			Checkpoint checkpoint = new Checkpoint(header);
			header.sourceId = this.packetHeader.sourceId;
			header.targetId = this.packetHeader.targetId;
			checkpoint.keyName = "ZB";
			checkpoint.offset = readPos;
			checkpoint.payloadSize = count;
			checkpoint.totalSize = data.length;
			checkpoint.buffer = new LittleEndianBuffer(buffer);
			byte[] dataToAppend = checkpoint.serialize();
			int lengthB = dataToAppend.length;
			// result starts at the size of the deflated data, so each checkpoint's header and
			// field overhead makes it grow by exactly the shortfall.
			if (lengthB > result.length - bufferPos) {
				int lengthC = lengthB - (result.length - bufferPos);
				byte[] newData = new byte[result.length + lengthC];
				System.arraycopy(result, 0, newData, 0, result.length);
				result = newData;
			}
			System.arraycopy(dataToAppend, 0, result, bufferPos, dataToAppend.length);
			bufferPos += dataToAppend.length;
			readPos += count;
			totalTransfer -= count;
		}
		return result;
	}

	public CompressedData (PacketHeader header) {
		super(header);
	}
}
