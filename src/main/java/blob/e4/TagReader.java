/*
 * Decodes a tagged binary stream into DevsonValue and DevsonObject trees. readValue dispatches on
 * a one-byte tag, recursing into readArray and readObject for containers. Those two loops
 * understand '#' (an element count read as a tagged integer) and '$' (a shared element type).
 * Integer sizes, key lengths and string lengths all go through readInt, which reads big-endian
 * values per its tag. readObject and readArray expect the opening '{' or '[' to be consumed
 * already.
 */
package blob.e4;

import blob.handlers.DataFactory;
import blob.devson.DevsonException;
import blob.devson.DevsonObject;
import blob.devson.DevsonValue;
import blob.bytes.Int24Buffer;
import blob.bytes.ReadWriteBuffer;
import java.nio.charset.StandardCharsets;

public final class TagReader {
    /**
     * Accepts the same five integer tags readValue sends here, each with its own width. Any other
     * tag is rejected with a DevsonException naming the tag.
     */
    public static int readInt(Int24Buffer buffer, byte tag) {
        try {
            if (tag == 105) {
                return buffer.readByte();
            } else if (tag == 108) {
                return ReadWriteBuffer.BigEndian.readInt(buffer);
            } else if (tag == 73) {
                return ReadWriteBuffer.BigEndian.readShort(buffer);
            } else if (tag == 76) {
                // The 64-bit value is cast to int, keeping only its low 32 bits.
                return (int) ReadWriteBuffer.BigEndian.readLong(buffer);
            } else if (tag == 85) {
                // Masking with 0xFF reads this byte as unsigned, 0 to 255, where the branch above
                // keeps the sign.
                return buffer.readByte() & 0xFF;
            } else {
                throw new DevsonException(DataFactory.concatWithNumber(tag, "Expected number, got tag: "));
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, including the DevsonException above, without wrapping it, so
            // callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    public final void readArray(DevsonValue value, Int24Buffer buffer) throws DevsonException {
        // -1 means no count was given; 0 means no shared type, so each element carries its own
        // tag.
        int mCount = -1;
        byte mType = 0;

        while (true) {
            byte tag = buffer.readByte();
            if (tag == '#') {
                mCount = readInt(buffer, buffer.readByte());
            } else if (tag == '$') {
                mType = buffer.readByte();
            } else if (tag == ']') {
                // ORs 2 into the value's flags on a closing ']' before returning; a counted array
                // returns without this step.
                value.flags |= 2;
                return;
            } else if (tag == '[') {
                // A nested array becomes a new child value, while readValue's '[' case fills the
                // given value directly.
                var v2 = new DevsonValue();
                readArray(v2, buffer);
                value.addValue(v2);
            } else {
                // With a shared type, the byte just read is replaced by that type as the element
                // tag.
                if (mType != 0) {
                    tag = mType;
                }
                if (mCount >= 0) {
                    for (int i = 0; i < mCount; i++) {
                        // Without a shared type, the first counted element uses the byte already
                        // read, and each later one reads its own tag. With a count of 3, that is
                        // one tag already read plus two read here.
                        if (i > 0 && mType == 0) {
                            tag = buffer.readByte();
                        }
                        readValue(value, buffer, tag);
                    }
                    // A counted array ends after its elements; no closing byte is read.
                    return;
                }
                readValue(value, buffer, tag);
            }
        }
    }

    /**
     * Reads key/value pairs until '}'. Keys have no type marker of their own: the byte read is the
     * integer tag of the key length. Example: 'i', 3, "abc", 'T', '}' stores true under "abc" and
     * returns.
     */
    public final void readObject(DevsonObject object, Int24Buffer buffer) throws DevsonException {
        int mCount = -1;
        byte mType = 0;

        while (true) {
            byte tag = buffer.readByte();
            if (tag == '#') {
                mCount = readInt(buffer, buffer.readByte());
            } else if (tag == '$') {
                mType = buffer.readByte();
            } else if (tag == '}') {
                return;
            } else {
                int strLen = readInt(buffer, tag);
                var key = buffer.readFixedString(strLen, StandardCharsets.US_ASCII);

                if ("shared".equals(key)) {
                    System.out.print("");
                }
                // With a shared type, no per-value tag byte is read.
                byte valueType = mType == 0 ? buffer.readByte() : mType;
                if (mCount >= 0) {
                    for (int i = 0; i < mCount; i++) {
                        if (i > 0) {
                            // After the first pair, each counted pair reads its own key length
                            // tag, key and, without a shared type, its value tag.
                            key = buffer.readFixedString(readInt(buffer, buffer.readByte()), StandardCharsets.US_ASCII);
                            valueType = mType == 0 ? buffer.readByte() : mType;
                        }
                        DevsonValue v = new DevsonValue();
                        readValue(v, buffer, valueType);
                        // Entries that decode to nothing, such as a tag readValue ignores, are not
                        // stored.
                        if (!v.values.isEmpty()) {
                            object.putValues(v, key);
                        }
                    }
                    return;
                }
                DevsonValue v = new DevsonValue();
                readValue(v, buffer, valueType);
                if (!v.values.isEmpty()) {
                    object.putValues(v, key);
                }
            }
        }
    }

    /**
     * Appends the decoded item to value. Tags not listed below add nothing and consume no further
     * bytes.
     */
    public final void readValue(DevsonValue value, Int24Buffer buffer, byte tag) throws DevsonException {
        if (tag == '[') {
            readArray(value, buffer);
        } else if (tag == '{') {
            DevsonObject v = new DevsonObject();
            readObject(v, buffer);
            value.addValue(v);
        } else if (tag == 'i' || tag == 'l' || tag == 'U' || tag == 'I' || tag == 'L') {
            int i = readInt(buffer, tag);
            value.addInt(i);
        } else if (tag == 'T') {
            value.addBoolean(true);
        } else if (tag == 'F') {
            value.addBoolean(false);
        } else if (tag == 'd') {
            var v = ReadWriteBuffer.BigEndian.readInt(buffer);
            value.addFloat(Float.intBitsToFloat(v));
        } else if (tag == 'D') {
            var v = ReadWriteBuffer.BigEndian.readLong(buffer);
            // A double is read at full width, then narrowed to float before storage.
            value.addFloat((float) Double.longBitsToDouble(v));
        } else if (tag == 'C') {
            value.addValue(buffer.readFixedString(1, StandardCharsets.US_ASCII));
        } else if (tag == 'S') {
            // The string length is itself a tagged integer. A length of 0 reads no bytes and
            // yields "".
            int chr = readInt(buffer, buffer.readByte());
            String v = chr == 0 ? "" : buffer.readFixedString(chr, StandardCharsets.US_ASCII);
            value.addValue(v);
        } else if (tag == 'H') {
            // The 'H' tag is rejected outright.
            throw new DevsonException();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
