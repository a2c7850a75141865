package blob.messages3;

import blob.bytes.ReadWriteBuffer;
import blob.bytes.Int24Buffer;
import java.nio.charset.StandardCharsets;

/**
 * Decodes one attribute from its type byte (high nibble kind, low nibble id). Any kind and id pair
 * not handled below returns null, so callers must allow for null.
 */
public final class AttributeReader {

    /**
     * Rejects negative counts and counts whose items cannot fit in the unread bytes, before any
     * array is allocated. For example, 10 bytes left at width 4 allow at most 2.
     */
    private static int readCount(Int24Buffer r, int width) {
        int count = ReadWriteBuffer.BigEndian.readInt(r);
        int remaining = r.data.length - r.readPos;
        if (count < 0 || count > remaining / width) {
            throw new IllegalArgumentException("attribute length out of range: " + count);
        }
        return count;
    }

    public static Attribute read(Int24Buffer r) {
        Attribute attribute = null;

        int type = r.readByte();
        int kind = type >> 4 & 0xF;
        int id = type & 0xF;

        if (kind == 0) {
            Attribute.RawBytesAttribute a = new Attribute.RawBytesAttribute();
            a.type = (byte)type;

            // The low nibble is the length. Zero means a separate length byte follows, but only if
            // data remains.
            int size = id;
            if (size == 0 && r.readPos < r.data.length) {
                size = r.readByte() & 0xFF;
            }
            a.bytes = r.readBytes(size);
            attribute = a;
        } else {
            if (kind == 1) {
                if (id == 0) {
                    Attribute.ByteAttribute a = new Attribute.ByteAttribute();
                    a.type = (byte)type;
                    a.value = r.readByte();
                    attribute = a;
                }
                else if (id == 4) {
                    Attribute.Uint32Attribute a = new Attribute.Uint32Attribute();
                    a.type = (byte)type;
                    a.length = readCount(r, 4);
                    a.values = new int[a.length];

                    for (int i = 0; i < a.length; i++) {
                        a.values[i] = ReadWriteBuffer.BigEndian.readInt(r);
                    }

                    attribute = a;
                } else if (id == 2) {
                    Attribute.Uint16Attribute a = new Attribute.Uint16Attribute();
                    a.type = (byte)type;
                    a.length = readCount(r, 2);
                    a.values = new int[a.length];

                    for (int i = 0; i < a.length; i++) {
                        // Uint16 is read big-endian and unsigned. Int16 below is read
                        // little-endian, matching its writer.
                        a.values[i] = ReadWriteBuffer.BigEndian.readUnsignedShort(r);
                    }

                    attribute = a;
                } else if (id == 1) {
                    Attribute.BytesAttribute a = new Attribute.BytesAttribute();
                    a.type = (byte)type;
                    a.length = readCount(r, 1);
                    a.value = r.readBytes(a.length);
                    attribute = a;
                }
            } else if (kind == 2) {
                if (id == 4) {
                    Attribute.Int32Attribute a = new Attribute.Int32Attribute();
                    a.type = (byte)type;
                    a.length = readCount(r, 4);
                    a.values = new int[a.length];

                    for (int i = 0; i < a.length; i++) {
                        a.values[i] = ReadWriteBuffer.BigEndian.readInt(r);
                    }

                    attribute = a;
                } else if (id == 2) {
                    Attribute.Int16Attribute a = new Attribute.Int16Attribute();
                    a.type = (byte)type;
                    a.length = readCount(r, 2);
                    a.values = new int[a.length];

                    for (int i = 0; i < a.length; i++) {
                        a.values[i] = ReadWriteBuffer.LittleEndian.readShortLE(r);
                    }

                    attribute = a;
                }
            } else if (kind == 3) {
                // Every id under kind 3 is read as a string.
                Attribute.StringAttribute a = new Attribute.StringAttribute();
                a.type = (byte)type;
                a.length = readCount(r, 1);
                // The count read here includes the extra byte that StringAttribute adds past the
                // characters.
                a.value = r.readFixedString(a.length, StandardCharsets.US_ASCII);
                attribute = a;
            }
        }
        return attribute;
    }
}
