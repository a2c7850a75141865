/*
 * Parses BER headers from a buffer and picks an Element subtype for each header. readHeader is
 * static and reads exactly the identifier and length bytes. createElement maps universal-class
 * tags through the KNOWN_ELEMENTS prototypes. Anything unmatched becomes a SequenceElement when
 * constructed, or a ByteArrayElement otherwise.
 */
package blob.ber;

import blob.d4.SettingsCodec;
import blob.bytes.ReadWriteBuffer;
import blob.netheader.AppConfigurator;
import blob.selector.SequenceRule;
import blob.selector.TypeRule;

import java.util.Arrays;
import java.util.List;

public final class ElementDecoder {

    /**
     * Shared prototypes that are only copied, never filled. Lookup is by tagNumber and the first
     * match wins.
     */
    public static final List<Element> KNOWN_ELEMENTS =
            Arrays.asList(new BooleanElement(), new BigIntegerElement(),
                    new NullElement(), new Utf8StringElement(),
                    new ByteArrayElement(), new IntegerListElement(),
                    new SequenceElement(), new SetElement());

    public SequenceRule context;

    public static ElementHeader readHeader(ReadWriteBuffer in) {
        byte first = in.readByte();
        // Arithmetic shift sign-extends the byte, so the & 0x03 mask is needed to keep only the
        // two class bits.
        int clazz = (first >> 6) & 0x03;
        boolean constructed = ((first >> 5) & 0x01) != 0;
        int tagNumber = first & 0x1F;

        if (tagNumber == 0x1F) {
            tagNumber = AppConfigurator.readVarint(in, 30);
        }

        ElementHeader result = new ElementHeader();

        {
            byte firstLengthByte = in.readByte();

            int len;

            // When bit 7 is clear, the short form applies and the low seven bits are the length,
            // from 0 to 127.
            if (!SettingsCodec.testBit(firstLengthByte & 0xFF, 7)) {
                len = firstLengthByte & 0x7F;
            } else {
                int lenOfLen = firstLengthByte & 0x7F;
                // At most four length bytes fit an int; 0x85 and above are rejected.
                if (lenOfLen > 4) {
                    throw new IllegalArgumentException("Unsupported length-of-length: " + lenOfLen);
                }
                int decodedLen = 0;
                for (int i = 0; i < lenOfLen; i++) {
                    decodedLen = (decodedLen << 8) | (in.readByte() & 0xFF);
                }
                // Four length bytes with the top bit set overflow to a negative int and are
                // rejected here. For example, 0x84 0x80 0x00 0x00 0x00 fails.
                if (decodedLen < 0) {
                    throw new IllegalArgumentException("Invalid element length: " + (decodedLen & 0xFFFFFFFFL));
                }
                // A bare 0x80 reads no length bytes and marks indefinite length as -1.
                // SequenceElement.readContent then reads children until it meets an
                // end-of-contents header.
                if (lenOfLen == 0) {
                    decodedLen = -1;
                }
                len = decodedLen;
            }

            result.tagClass = clazz;
            result.constructed = constructed;
            result.tagNumber = tagNumber;
            result.length = len;
            return result;
        }
    }

    public Element createElement(ElementHeader header) {
        if (header.tagClass == 0) {
            // Tag 16 yields SequenceElement and tag 17 SetElement, while unmatched universal tags
            // such as 6 fall through to the line below.
            for (int i = 0, count = KNOWN_ELEMENTS.size(); i < count; i++) {
                Element loading = KNOWN_ELEMENTS.get(i);
                if (loading.tagNumber == header.tagNumber) {
                    return loading.copy();
                }
            }
            return header.constructed ? new SequenceElement() : new ByteArrayElement();
        } else {
            // Context-specific, application and private tags are never looked up. Their type comes
            // only from the constructed bit.
            if (header.constructed) {
                return new SequenceElement();
            } else {
                TypeRule context = new TypeRule(4);
                context.setRoot(this.context);
                return new ByteArrayElement();
            }
        }
    }

    public static final class ElementHeader {
        public int tagClass;
        public int tagNumber;
        public boolean constructed;
        public int length;
    }
}
