/*
 * Turns a little-endian framed byte stream into messages for a PacketHandler. processBytes is a
 * two-state machine: state 0 finds the "UC" marker and the body length, and state 1 reads type,
 * source and target ids, then calls dispatchPacket. FileData and Checkpoint fragments are gathered
 * until their payload matches the total size. handler must be set before anything is dispatched.
 */
package blob.protocol2;

import blob.bytes.LittleEndianBuffer;
import blob.bytes.ReadWriteBuffer;
import blob.messages.Checkpoint;
import blob.messages.FileData;
import blob.messages.PacketHeader;
import blob.buffer2.ByteWindow;
import blob.core.BaseCounter;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PacketDecoder extends ByteWindow<LittleEndianBuffer> {
    /**
     * 0 while waiting for the marker and length, 1 while waiting for the packet body.
     */
    public int state;
    public final ArrayList pendingPackets;
    public final PacketHeader header;
    public Object handler;
    /**
     * The single Checkpoint under assembly, or null when none is.
     */
    public Checkpoint pendingChunk;

    public PacketDecoder(LittleEndianBuffer buffer) {
        super(buffer);
        this.state = 0;
        this.pendingPackets = new ArrayList<>();
        this.header = new PacketHeader();
        this.remaining = 6;
    }

    /**
     * Makes up to six two-character ASCII reads and returns true at the first one equal to "UC".
     */
    public final boolean checkMagic() {
        for (int i = 0; i < 6; i++) {
            String magic = this.buffer.readFixedString(2, StandardCharsets.US_ASCII);
            if ("UC".equals(magic)) {
                return true;
            }
        }
        return false;
    }

    public void processBytes(byte[] data, int start, int end) {
        // The returned index is where the rest of the chunk starts. Nothing is decoded until
        // remaining reaches zero.
        int processed = this.transfer(data, start, end);
        if (this.remaining != 0) return;

        if (this.state == 0) {
            if (!this.checkMagic()) {
                this.remaining = 6;
            } else {
                LittleEndianBuffer buffer = this.buffer;
                // The first 16-bit field is discarded. The second is the body length, which sets
                // both the header length and the number of bytes to wait for.
                ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                this.remaining = this.header.length = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                this.state = 1;
                // Recursing on the unconsumed bytes lets one chunk hold several packets, at two
                // recursion levels per packet.
                this.processBytes(data, processed, end);
            }
        } else if (this.state == 1) {
            LittleEndianBuffer buffer = this.buffer;
            PacketHeader packetHeader = this.header;
            packetHeader.type = buffer.readFixedString(2, StandardCharsets.US_ASCII);
            packetHeader.sourceId = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
            packetHeader.targetId = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
            // Removing the six bytes of type and ids leaves the payload length.
            packetHeader.length -= 6;
            this.dispatchPacket();
            this.state = 0;
            this.remaining = 6;
            // Dispatch comes before compaction, so decode still sees the payload in the buffer.
            buffer.compact(packetHeader.length + 12);
            this.processBytes(data, processed, end);
        }
    }

    public final void dispatchPacket() {
        BaseCounter packet = this.header.createMessage();
        packet.decode(this.buffer);
        if (packet instanceof FileData) {
            FileData fileData = (FileData) packet;
            long totalSize = fileData.totalSize;
            if (totalSize == 0L) {
                ((PacketHandler) this.handler).onPacket(packet);
            } else if (fileData.payloadSize == totalSize) {
                ((PacketHandler) this.handler).onPacket(packet);
            } else {
                int fragmentId = fileData.fileId;

                FileData existing = null;
                ArrayList pendingList = this.pendingPackets;
                int i = 0;
                int size = pendingList.size();
                while (i < size) {
                    Object item = pendingList.get(i);
                    i++;
                    FileData pending = (FileData) item;
                    if (pending.fileId == fragmentId) {
                        existing = pending;
                        break;
                    }
                }
                if (existing == null) {
                    // Only the first fragment of a file starts a new pending entry
                    if (fileData.offset != 0L) return;
                    // After this step, offset equals the bytes held so far. For example, a first
                    // fragment of 512 bytes out of 2048 leaves offset 512.
                    fileData.offset += fileData.payloadSize;
                    this.pendingPackets.add(fileData);
                    return;
                }
                // The stored entry is delivered only once its payload size equals its total size,
                // and it leaves the pending list first.
                existing.appendFragment(fileData);
                if (existing.payloadSize == existing.totalSize) {
                    this.pendingPackets.remove(existing);
                    ((PacketHandler) this.handler).onPacket(existing);
                }
            }
        } else if (packet instanceof Checkpoint) {
            Checkpoint checkpoint = (Checkpoint) packet;
            Checkpoint chunk = this.pendingChunk;
            // With no chunk pending, a checkpoint whose offset is not 0 is dropped.
            if (chunk == null) {
                if (checkpoint.offset == 0L) {
                    this.pendingChunk = checkpoint;
                    checkpoint.offset += checkpoint.payloadSize;
                } else {
                    this.pendingChunk = null;
                }
            } else {
                chunk.appendFragment(checkpoint);
            }
            // This check runs after both branches, so a first checkpoint that already carries the
            // whole payload is delivered at once.
            if (this.pendingChunk != null && this.pendingChunk.payloadSize == this.pendingChunk.totalSize) {
                // createMessage builds the real message type from the key name, ids and total
                // size, and that message then copies the assembled chunk.
                PacketHeader tmpHeader = new PacketHeader();
                tmpHeader.type = this.pendingChunk.keyName;
                PacketHeader chunkHeader = this.pendingChunk.header;
                tmpHeader.sourceId = chunkHeader.sourceId;
                tmpHeader.targetId = chunkHeader.targetId;
                tmpHeader.length = (int) this.pendingChunk.totalSize;
                BaseCounter message = tmpHeader.createMessage();
                message.copyFrom(this.pendingChunk);
                ((PacketHandler) this.handler).onPacket(message);
                this.pendingChunk = null;
            }
        } else {
            ((PacketHandler) this.handler).onPacket(packet);
        }
    }

    /**
     * Wraps the caller's array directly and decodes in a loop, instead of gathering bytes through
     * transfer and recursing.
     */
    public static final class StreamPacketDecoder extends PacketDecoder {
        @Override
        public final void processBytes(byte[] data, int start, int end) {
            // An end index below 6 cannot cover the marker and the two 16-bit fields.
            if (end < 6) return;

            LittleEndianBuffer buffer = this.buffer;
            buffer.wrap(data);
            buffer.readPos = start;

            while (buffer.readPos < end) {
                if (this.state == 0) {
                    if (!this.checkMagic()) {
                        this.remaining = 6;
                        return;
                    }
                    ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                    ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                    if (buffer.readPos >= end) return;
                    // The body length comes from end minus 6; the length field read above is
                    // discarded.
                    this.header.length = this.remaining = end - 6;
                    this.state = 1;
                } else if (this.state == 1) {
                    PacketHeader header = this.header;
                    header.type = buffer.readFixedString(2, StandardCharsets.US_ASCII);
                    header.sourceId = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                    header.targetId = ReadWriteBuffer.LittleEndian.readUnsignedShortLE(buffer);
                    header.length -= 6;
                    this.dispatchPacket();
                    this.state = 0;
                    this.remaining = 6;
                }
            }
        }

        public StreamPacketDecoder(LittleEndianBuffer buffer) {
            super(buffer);
        }
    }
}
