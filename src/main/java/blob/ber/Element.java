/*
 * Base type for BER elements. It writes the identifier and length header shared by all subtypes
 * and hands the content bytes to subclasses. Decoding runs readHeader, then createElement, then
 * applyHeader, then readContent. Encoding needs length set first, usually by calling contentLength
 * on the root SequenceElement, which fills in lengths down the tree.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;
import blob.netheader.AppConfigurator;
import blob.selector.Range;

public abstract class Element {
    public int tagClass;
    public int tagNumber;
    public boolean constructed;
    public int length;
    public String label;

    /**
     * Writes the header from the current tagClass, constructed, tagNumber and length fields, then
     * the content. length is not recomputed here, so it must already equal contentLength().
     */
    public final void encode(ReadWriteBuffer out) {
        byte firstByte = (byte) 0;
        int clazz = this.tagClass;
        // Class goes in bits 7–6 and the constructed flag in bit 5, so class 0 with constructed
        // set and tag 16 gives 0x30.
        firstByte |= (clazz & 0x03) << 6;
        if (this.constructed) {
            firstByte |= 1 << 5;
        }

        int tagNumber = this.tagNumber;
        if (tagNumber < 0x1F) {
            firstByte |= tagNumber & 0x1F;
            out.writeByte(firstByte);
        } else {
            // Tags of 31 or more put the 0x1F marker in the low five bits, followed by the varint
            // bytes from encodeVarint.
            firstByte |= 0x1F;
            out.writeByte(firstByte);
            byte[] varint = AppConfigurator.encodeVarint(this.tagNumber);
            out.writeCount(varint, varint.length);
        }

        int length = this.length;
        if (length <= 127) {
            out.writeByte((byte) length);
        } else {
            byte[] lengthBytes = ReadWriteBuffer.BigEndian.toMinimalBytes(length);
            byte firstLengthByte = 0;
            int singleByte = 0x80;
            firstLengthByte |= singleByte;
            byte lenOfLen = (byte) (lengthBytes.length & 0x7F);
            firstLengthByte |= lenOfLen;
            out.writeByte(firstLengthByte);
            out.writeCount(lengthBytes, lengthBytes.length);
        }

        this.writeContent(out);
    }

    /**
     * Returns only the header size, not the content. Tag 2 with length 5 gives 2; a length of 300
     * with two length bytes gives 4.
     */
    public final int encodedLength() {
        int tagNumber = this.tagNumber;
        int headerLength = 1 + 1; // Class/tag byte + Length byte
        if (tagNumber >= 0x1F) {
            byte[] varint = AppConfigurator.encodeVarint(tagNumber);
            headerLength += varint.length;
        }

        int length = this.length;
        if (length > 127) {
            byte[] lengthBytes = ReadWriteBuffer.BigEndian.toMinimalBytes(length);
            headerLength += lengthBytes.length;
        }

        return headerLength;
    }

    /**
     * Only SequenceElement overrides this; every other element type throws.
     */
    public Element onlyChild() throws DevsonException {
        throw new DevsonException();
    }

    public final void applyHeader(ElementDecoder.ElementHeader header) {
        this.tagClass = header.tagClass;
        this.tagNumber = header.tagNumber;
        this.length = header.length;
        this.constructed = header.constructed;
    }

    /**
     * Sets only the class and tag number; length and constructed keep their current values.
     */
    public final void applyRawHeader(Range header) {
        this.tagClass = header.kind;
        this.tagNumber = header.value;
    }

    public abstract void writeContent(ReadWriteBuffer out);

    public abstract int contentLength();

    public abstract DevsonValue toValue();

    public abstract Element copy();

    public abstract void readContent(ReadWriteBuffer in, ElementDecoder decoder);

    public abstract void fromValue(DevsonValue value) throws DevsonException;
}
