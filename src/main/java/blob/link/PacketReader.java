/*
 * Reassembles link packets from byte chunks of any size and hands each complete packet to
 * listener. In state 0 it waits for a three-byte header and checks the start byte and length. In
 * state 1 it waits for the payload plus its two checksum bytes. One Packet object and one buffer
 * are reused for every packet, so a listener has to read the payload before handle returns.
 */
package blob.link;

import blob.buffer2.ByteWindow;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import blob.network6.ResultHandler;
import blob.messages3.EncodedMessage;
import blob.messages3.EevtMessage;
import blob.messages3.Message;
import blob.messages3.NullMessage;
import blob.messages3.YsdpMessage;

import java.nio.charset.StandardCharsets;

public final class PacketReader extends ByteWindow {
    public int state;
    public Object packet;
    public ResultHandler listener;

    public PacketReader() {
        super(new Int24Buffer(265));
        this.state = 0;
        this.packet = new Packet();
        this.remaining = 3;
    }

    public static Message parseRecord(Int24Buffer buffer) {
        String recordType = new String(buffer.readBytes(4), StandardCharsets.US_ASCII);
        // YMDP and YSDP records carry a 2-byte big-endian flags value, while EEVT and every other
        // 4-byte tag carry a 4-byte one.
        if (recordType.equals("YMDP")) {
            var result = new NullMessage();
            result.type = recordType;
            result.flags = ReadWriteBuffer.bigEndian.readShort(buffer);
            return result;
        }
        if (recordType.equals("YSDP")) {
            var result = new YsdpMessage();
            result.type = recordType;
            result.flags = ReadWriteBuffer.bigEndian.readShort(buffer);
            return result;
        }
        if (recordType.equals("EEVT")) {
            var result = new EevtMessage();
            result.type = recordType;
            result.flags = ReadWriteBuffer.bigEndian.readInt(buffer);
            return result;
        }

        var result = new EncodedMessage();
        result.type = recordType;
        result.flags = ReadWriteBuffer.bigEndian.readInt(buffer);
        return result;
    }

    public void feed(byte[] data, int offset, int length) {
        var packet = (Packet) this.packet;

        int newOffset = this.transfer(data, offset, length);

        // Nothing is parsed until remaining reaches zero, that is, until the window holds the
        // bytes it was waiting for.
        if (this.remaining != 0) {
            return;
        }

        if (this.state == 0) {
            Int24Buffer buf = (Int24Buffer) this.buffer;
            byte byte1 = buf.readByte();
            // A wrong start byte resets the reader to wait for a fresh three-byte header, which is
            // how it resyncs with the stream.
            if (byte1 != -128) {
                this.remaining = 3;
                this.state = 0;
                buf.compact(buf.writePos);
                return;
            }

            int unsignedByte2 = buf.readByte() & 0xFF;
            packet.type = buf.readByte();
            int messageLength = unsignedByte2 != 255
                    ? unsignedByte2
                    : packet.type == -1 ? 262 : packet.type + 256;
            if (messageLength < 3 || messageLength + 2 > buf.data.length) {
                this.remaining = 3;
                this.state = 0;
                buf.compact(buf.writePos);
                return;
            }

            buf.readPos = buf.writePos;
            // messageLength includes the three header bytes. A header of 13 means a 10-byte
            // payload, and remaining 12 covers that payload and the two checksum bytes.
            this.remaining = messageLength - 1;
            packet.length = messageLength - 3;
            this.state = 1;
            feed(data, newOffset, length);
        } else {
            // The packet's buffer is the reader's own, positioned at the payload by the readPos
            // set in state 0.
            packet.buffer = (Int24Buffer) this.buffer;
            this.listener.handle(packet);
            this.remaining = 3;
            this.state = 0;
            Int24Buffer buf = (Int24Buffer) this.buffer;
            buf.compact(buf.writePos);
            // Recurses so bytes after this packet continue into the next header.
            feed(data, newOffset, length);
        }
    }

    public PacketReader(ReadWriteBuffer buffer) {
        super(buffer);
    }
}
