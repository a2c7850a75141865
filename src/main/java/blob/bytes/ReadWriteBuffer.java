/*
 * Holds a byte array with independent write and read cursors, so one buffer can be filled and then
 * consumed. Writes copy into data at writePos and reads take from readPos; neither checks capacity
 * or the other cursor, so going past the array end throws ArrayIndexOutOfBoundsException. grow
 * enlarges the array, compact shifts bytes to the front, and the nested BigEndian and LittleEndian
 * helpers encode integers through the same cursors.
 */
package blob.bytes;

import blob.format.SerialHelper;
import blob.d4.SettingsCodec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ReadWriteBuffer {

    public byte[] data;

    /**
     * Index of the next byte to write; available() also treats it as the end of the readable data.
     */
    public int writePos;

    /**
     * Index of the next byte to read; each read method advances it by the bytes it consumes.
     */
    public int readPos;

    /**
     * The byte-order helpers as values, under the names that callers reach them by; they call
     * the static methods of BigEndian and LittleEndian.
     */
    public static final BigEndian BIG_ENDIAN = new BigEndian(), bigEndian = BIG_ENDIAN, BIG = BIG_ENDIAN, CODEC = BIG_ENDIAN;
    public static final LittleEndian LITTLE_ENDIAN = new LittleEndian();

    public ReadWriteBuffer(int capacity) {
        this.data = new byte[capacity];
    }

    public void writeByte(byte b) {
        this.data[this.writePos++] = b;
    }

    public void writeAll(byte[] data) {
        this.writeCount(data, data.length);
    }

    public void writeCount(byte[] data, int count) {
        this.writeRange(data, 0, count);
    }

    public void writeRange(byte[] data, int offset, int length) {
        System.arraycopy(data, offset, this.data, this.writePos, length);
        this.writePos += length;
    }

    public final void writeRawBytes(byte[] bytes, int count) {
        System.arraycopy(bytes, 0, this.data, this.writePos, bytes.length);
        this.writePos += count;
    }

    public final void writeString(String str, Charset charset) {
        this.writeAll(str.getBytes(charset));
    }

    public final void grow(int extra) {
        byte[] old = this.data;
        byte[] grown = new byte[old.length + extra];
        // Copies every old byte, including any beyond writePos, and leaves both cursors where they
        // were.
        System.arraycopy(old, 0, grown, 0, old.length);
        this.data = grown;
    }

    public final void fill(byte value, int count) {
        for (int i = 0; i < count; ++i) {
            this.data[this.writePos++] = value;
        }
    }

    public final byte readByte() {
        return this.data[this.readPos++];
    }

    public final byte[] readBytes(int count) {
        byte[] out = new byte[count];
        System.arraycopy(this.data, this.readPos, out, 0, count);
        this.readPos += count;
        return out;
    }

    public final String readCString(int maxLen) {
        Charset ascii = StandardCharsets.US_ASCII;
        // Here maxLen is an absolute index into data, not a count from readPos, and it is capped
        // at the array length.
        int limit = Math.min(maxLen, this.data.length);
        // skip leading zero bytes
        int start = -1;
        for (int i = this.readPos; i < limit; ++i) {
            if (this.data[i] == 0) continue;
            start = i;
            break;
        }
        if (start == -1) {
            // Every byte from readPos up to limit is zero, so the method returns null and leaves
            // readPos unchanged.
            return null;
        }
        int end = limit;
        for (int i = start; i < limit; ++i) {
            if (this.data[i] != 0) continue;
            end = i;
            break;
        }
        int len = end - start;
        String result = new String(this.data, start, len, ascii);
        // readPos ends on the terminating zero, not after it, or at limit if there is none. For
        // example, data 0 0 'H' 'i' 0 read from readPos 0 with maxLen 5 gives "Hi" and leaves
        // readPos at 4.
        this.readPos += end - this.readPos;
        return result;
    }

    public final String readFixedString(int length, Charset charset) {
        int pos = this.readPos;
        int end = pos + length;
        byte[] bytes;
        while (true) {
            bytes = this.data;
            if (pos >= bytes.length) {
                break;
            }
            // Stops at the first zero byte or after length bytes, whichever comes first.
            if (pos - this.readPos >= length || bytes[pos] == 0) {
                end = pos;
                break;
            }
            ++pos;
        }
        String result = new String(bytes, this.readPos, end - this.readPos, charset);
        // Always consumes the whole field: a length of 8 holding "ABC" followed by zeros returns
        // "ABC" and still advances readPos by 8.
        this.readPos += length;
        return result;
    }

    public final String readNullTerminated(int maxLen) {
        Charset ascii = StandardCharsets.US_ASCII;
        int start = this.readPos;
        // Unlike readCString, maxLen here counts from readPos.
        int limit = Math.min(start + maxLen, this.data.length);
        int end = limit;
        for (int i = this.readPos; i < limit; ++i) {
            if (this.data[i] != 0) continue;
            end = i;
            break;
        }
        int len = end - start;
        // Also consumes the terminator: "Hi" followed by 0 at readPos 0 returns "Hi" with readPos
        // 3. With no zero before limit, readPos still moves one past limit.
        this.readPos += end - this.readPos + 1;
        if (len == 0) {
            return "";
        }
        return new String(this.data, start, len, ascii);
    }

    public final int available() {
        // Bytes written but not yet read; the result is negative if readPos has passed writePos.
        return this.writePos - this.readPos;
    }

    public final int writableSpace() {
        return this.data.length - this.writePos;
    }

    public void reset() {
        // Only rewinds the cursors; data keeps its bytes and its length.
        this.readPos = 0;
        this.writePos = 0;
    }

    public final void skipRead(int n) {
        this.readPos += n;
    }

    public final void skipWrite(int n) {
        this.writePos += n;
    }

    public final void wrap(byte[] data) {
        this.data = data;
        // Both cursors restart at 0, so available() reports 0 after wrapping even though the read
        // methods can still read the whole array.
        this.readPos = this.writePos = 0;
    }

    public final void compact(int shift) {
        byte[] bytes = this.data;
        // Moves the bytes from shift onward to the front, and the last shift bytes keep their old
        // contents. Each cursor drops by shift, floored at 0, so shift 10 turns readPos 12 and
        // writePos 30 into 2 and 20.
        System.arraycopy(bytes, shift, bytes, 0, bytes.length - shift);
        this.readPos = Math.max(0, this.readPos - shift);
        this.writePos = Math.max(0, this.writePos - shift);
    }

    public ReadWriteBuffer(byte[] data) {
        this.wrap(data);
    }

    public static final class LittleEndian {
        public static void writeShortLE(ReadWriteBuffer buf, int value) {
            byte[] bytes = buf.data;
            int off = buf.writePos;
            bytes[off] = (byte) (value & 255);
            bytes[off + 1] = (byte) (value >> 8 & 255);
            buf.skipWrite(2);
        }

        public static int readShortLE(ReadWriteBuffer buf) {
            int low = buf.readByte() & 255;
            // Only the low byte is masked, so the high byte sign-extends: bytes 34 12 give 0x1234,
            // and FF FF give -1.
            return buf.readByte() << 8 | low;
        }

        public static int readIntLE(ReadWriteBuffer buf) {
            // Java evaluates operands left to right, so the four readByte calls take bytes in
            // buffer order, least significant first.
            return buf.readByte() & 255 | (buf.readByte() & 255) << 8 | (buf.readByte() & 255) << 16 | (buf.readByte() & 255) << 24;
        }

        public static int readIntLEAt(byte[] data, int offset) {
            return data[offset] & 255 | (data[offset + 1] & 255) << 8 | (data[offset + 2] & 255) << 16 | (data[offset + 3] & 255) << 24;
        }

        public static int readUnsignedShortLE(ReadWriteBuffer buf) {
            // Masks both bytes, giving a value from 0 to 65535 where readShortLE would return a
            // negative number.
            return buf.readByte() & 255 | (buf.readByte() & 255) << 8;
        }
    }

    public static final class BigEndian {
        public static void writeShort(ReadWriteBuffer buf, int value) {
            // Delegates to the At form and then advances writePos, so the At forms can patch
            // earlier bytes without moving the cursor.
            BigEndian.writeShortAt(buf.data, buf.writePos, value);
            buf.skipWrite(2);
        }

        public static void writeShortAt(byte[] buf, int offset, int value) {
            buf[offset] = (byte) (value >> 8 & 255);
            buf[offset + 1] = (byte) (value & 255);
        }

        public static void writeInt(ReadWriteBuffer buf, int value) {
            BigEndian.writeIntAt(buf.data, buf.writePos, value);
            buf.skipWrite(4);
        }

        public static void writeIntAt(byte[] buf, int offset, int value) {
            buf[offset] = (byte) (value >> 24 & 255);
            buf[offset + 1] = (byte) (value >> 16 & 255);
            buf[offset + 2] = (byte) (value >> 8 & 255);
            buf[offset + 3] = (byte) (value & 255);
        }

        public static byte[] toMinimalBytes(int value) {
            // find the highest set bit; zero still takes one byte
            int high = 31;
            while (true) {
                if (high < 0) {
                    high = 0;
                    break;
                }
                if (SettingsCodec.testBit(value, high)) {
                    break;
                }
                --high;
            }
            int bitLen = high + 1;
            int byteLen = SerialHelper.ceilDiv(bitLen, 8);
            byte[] result = new byte[byteLen];
            // Writes the most significant byte first: result[0] takes value >> (byteLen-1)*8, so
            // 300 with byteLen 2 gives 0x01, 0x2C.
            for (int i = byteLen - 1; i >= 0; --i) {
                result[byteLen - i - 1] = (byte) (value >> i * 8 & 255);
            }
            return result;
        }

        public static int readShort(ReadWriteBuffer buf) {
            byte[] bytes = buf.data;
            int offset = buf.readPos;
            // The first byte is not masked, so the result is signed, from -32768 to 32767;
            // readUnsignedShort masks it.
            int value = bytes[offset] << 8 | bytes[offset + 1] & 255;
            buf.skipRead(2);
            return value;
        }

        public static int readInt(ReadWriteBuffer buf) {
            int number = BigEndian.readIntAt(buf.data, buf.readPos);
            buf.skipRead(4);
            return number;
        }

        public static int readIntAt(byte[] buf, int offset) {
            return (buf[offset] & 255) << 24 | (buf[offset + 1] & 255) << 16 | (buf[offset + 2] & 255) << 8 | buf[offset + 3] & 255;
        }

        public static long readLong(ReadWriteBuffer buf) {
            // Each masked byte fills its own 8 bits, so adding the shifted parts gives the same
            // result as OR-ing them. Bytes are read in order, most significant first.
            return ((long) (buf.readByte() & 255) << 56) + ((long) (buf.readByte() & 255) << 48) + ((long) (buf.readByte() & 255) << 40) + ((long) (buf.readByte() & 255) << 32) + ((long) (buf.readByte() & 255) << 24) + ((long) (buf.readByte() & 255) << 16) + ((long) (buf.readByte() & 255) << 8) + (long) (buf.readByte() & 255);
        }

        public static int readUnsignedShort(ReadWriteBuffer buf) {
            int value = BigEndian.readUnsignedShortAt(buf.data, buf.readPos);
            buf.skipRead(2);
            return value;
        }

        public static int readUnsignedShortAt(byte[] buf, int offset) {
            return (buf[offset] & 255) << 8 | buf[offset + 1] & 255;
        }
    }
}
