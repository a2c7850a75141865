/*
 * Decodes a byte stream into typed messages using two alternating states: a 6-byte little-endian
 * header (type, flags, total length), then a body whose size comes from that header. decodeBlock
 * passes input to transfer and acts only when remaining reaches zero. It then parses the header or
 * body, hands finished messages to reader, compacts the consumed bytes and recurses on the rest of
 * the input. Type 3 / flags 4 messages are gathered across calls in pendingChunk and delivered
 * once a closing chunk supplies a footer. reader must be set before the first complete message
 * arrives.
 */
package blob.decoder;

import blob.message.BaseCounter;
import blob.buffer2.ByteWindow;
import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.common2.CommonUtil;
import blob.packet2.ChunkedDataMessage;
import blob.packet2.FloatArrayMessage;
import blob.packet2.FloatValueMessage;
import blob.packet2.MessageHeader;
import blob.packet2.NamedStringMessage;
import blob.packet2.ParameterListMessage;
import blob.packet2.RawDataMessage;
import blob.packet2.RgbListMessage;
import blob.packet2.StringMessage;
import blob.tm30.TM30Device;

import java.io.IOException;
import java.util.zip.DataFormatException;

public final class ChunkDecoder extends ByteWindow<LittleEndianBuffer> {
	public TM30Device reader;
	public ChunkedDataMessage pendingChunk;
	public int state = 0;
	public final MessageHeader context = new MessageHeader();

	public ChunkDecoder(LittleEndianBuffer source) {
		super(source);
		// The decoder starts in the header state, so it waits for six bytes before the first
		// parse.
		this.remaining = 6;
	}

	public final void decodeBlock(byte[] packet, int dataOffset, int dataLength) {
		// nextOffset is where the unconsumed input resumes; each recursive call continues from
		// there.
		int nextOffset = transfer(packet, dataOffset, dataLength);
		if (this.remaining == 0) {
			int caseSel = this.state;
			LittleEndianBuffer dynamic = this.buffer;
			MessageHeader ctx = this.context;
			final BaseCounter object;
			if (caseSel == 0) {
				// header: type, flags and total length including the header
				ctx.msgType = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(dynamic);
				ctx.msgFlags = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(dynamic);
				ctx.msgLength = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(dynamic);
				if (ctx.msgLength < 6) {
					// a length shorter than the header itself carries no body; skip the header
					this.remaining = 6;
					dynamic.compact(6);
					this.decodeBlock(packet, nextOffset, dataLength);
					return;
				}
				// The body size excludes the header: for example, msgLength 20 leaves remaining =
				// 14 and switches to state 1.
				this.remaining = ctx.msgLength - 6;
				this.state = 1;
				this.decodeBlock(packet, nextOffset, dataLength);
			} else if (caseSel == 1) {
				// The (type, flags) pair picks the message class: (1,3) NamedString, (3,4)
				// ChunkedData, (5,1) ParameterList, (6,1) RgbList, (7,1) FloatArray, (9,1) String,
				// (10,2) FloatValue; any other pair becomes a RawDataMessage with empty data.
				if (ctx.msgType != 1 || ctx.msgFlags != 3) {
					if (ctx.msgType != 3 || ctx.msgFlags != 4) {
						if (ctx.msgType != 5 || ctx.msgFlags != 1) {
							if (ctx.msgType != 6 || ctx.msgFlags != 1) {
								if (ctx.msgType != 7 || ctx.msgFlags != 1) {
									if (ctx.msgType != 9 || ctx.msgFlags != 1) {
										if (ctx.msgType != 10 || ctx.msgFlags != 2) {
											RawDataMessage raw = new RawDataMessage(6, ctx);
											raw.data = new byte[0];
											object = raw;
										} else {
											object = new FloatValueMessage(6, ctx);
											ctx.msgType = 10;
											ctx.msgFlags = 2;
										}
									} else {
										object = new StringMessage(6, ctx);
										ctx.msgType = 9;
										ctx.msgFlags = 1;
									}
								} else {
									object = new FloatArrayMessage(6, ctx);
									((FloatArrayMessage) object).values = new float[0];
									ctx.msgType = 7;
									ctx.msgFlags = 1;
								}
							} else {
								object = new RgbListMessage(ctx);
							}
						} else {
							object = new ParameterListMessage(ctx);
						}
					} else {
						object = new ChunkedDataMessage(6, ctx);
						((ChunkedDataMessage) object).payload = new LittleEndianBuffer(0);
						ctx.msgType = 3;
						ctx.msgFlags = 4;
					}
				} else {
					object = new NamedStringMessage(6, ctx);
					ctx.msgType = 1;
					ctx.msgFlags = 3;
				}
				object.readBody(dynamic);
				if (object instanceof ChunkedDataMessage) {
					// continued chunked message handling
					ChunkedDataMessage chunk = (ChunkedDataMessage) object;
					// The first chunk becomes the accumulator, and the chunks after it are merged
					// into its payload.
					if (this.pendingChunk == null) {
						this.pendingChunk = chunk;
					} else {
						// this offset marks the closing chunk; the assembled payload is inflated
						if (chunk.offset == 4294967294L) {
							pendingChunk.text = chunk.text;
							pendingChunk.footer = chunk.footer;
							try {
								ReadWriteBuffer pStorage = pendingChunk.payload;
								byte[] tmpData = pStorage.data;
								int nBytes = tmpData.length;
								byte[] onlyBytes = null;
								try {
									onlyBytes = CommonUtil.inflate(tmpData, pStorage.readPos, nBytes, false);
								} catch (DataFormatException dfe) {
									// Wrapping the error lets one IOException handler cover all
									// inflate failures.
									throw new IOException(dfe);
								}

								pendingChunk.payload = new LittleEndianBuffer(onlyBytes);
							} catch (IOException ye) {
								// a payload that fails to inflate is discarded
								this.pendingChunk = null;
							}
						} else if (fitsInPayload(pendingChunk.offset, chunk.length, chunk.payload.data.length)) {
							// The payload is grown by chunk.length and the bytes are written at
							// the running offset. Then the offset advances, so the next chunk
							// lands directly after this one. A chunk that fails fitsInPayload is
							// dropped, and the accumulator is kept.
							pendingChunk.payload.grow(chunk.length);
							ReadWriteBuffer temporaryBuffer = pendingChunk.payload;
							temporaryBuffer.writePos = (int) pendingChunk.offset;
							byte[] chunkData = chunk.payload.data;
							temporaryBuffer.writeRange(chunkData, 0, chunkData.length);
							pendingChunk.offset += chunk.length;
						}

						// Only an accumulator with a footer is delivered, which in practice means
						// after the closing chunk. Clearing it lets the next chunked message start
						// fresh. After a failed inflate, nothing is delivered.
						if (this.pendingChunk != null && this.pendingChunk.footer != null) {
							this.reader.handleMessage(pendingChunk);
							this.pendingChunk = null;
						}
					}

				} else {
					this.reader.handleMessage(object);
				}

				// Back to header state; compact(msgLength) drops both header and body from the
				// buffer.
				this.state = 0;
				this.remaining = 6;
				dynamic.compact(ctx.msgLength);
				this.decodeBlock(packet, nextOffset, dataLength);
			}
		}
	}

	/**
	 * Worked in long, so the sum cannot overflow: offset 2147483000 with length 1000 gives false.
	 */
	private static boolean fitsInPayload(long offset, long length, int dataLength) {
		return offset >= 0 && length >= 0 && offset + Math.max(length, dataLength) <= Integer.MAX_VALUE;
	}
}
