/*
 * Represents a BER SEQUENCE, tag 16 and constructed, whose content is its children's full
 * encodings in order. contentLength must run before encode because it stores length on each child
 * and on itself. Decoding handles both definite and indefinite lengths, building children through
 * the decoder passed in.
 */
package blob.ber;

import blob.bytes.ReadWriteBuffer;
import blob.devson.DevsonException;
import blob.devson.DevsonValue;

import java.util.ArrayList;

public class SequenceElement extends Element {
    public final ArrayList children = new ArrayList();

    public SequenceElement() {
        this.tagNumber = 16;
        this.constructed = true;
    }

    @Override
    public void writeContent(ReadWriteBuffer out) {
        for (int i = 0, count = this.children.size(); i < count; i++) {
            Element loading = (Element) this.children.get(i);
            loading.encode(out);
        }
    }

    @Override
    public int contentLength() {
        int result = 0;
        for (int i = 0, count = this.children.size(); i < count; i++) {
            Element loading = (Element) this.children.get(i);
            // Stores each child's length before adding its header size, since encodedLength
            // depends on that length. Nested sequences set their own children here too. Two
            // BooleanElement children give (1+2)+(1+2)=6.
            loading.length = loading.contentLength();
            result += loading.length;
            result += loading.encodedLength();
        }
        this.length = result;
        return result;
    }

    @Override
    public DevsonValue toValue() {
        return null;
    }

    @Override
    public Element onlyChild() throws DevsonException {
        if (this.children.size() == 1) {
            return (Element) this.children.get(0);
        } else {
            throw new DevsonException();
        }
    }

    @Override
    public Element copy() {
        return new SequenceElement();
    }

    @Override
    public void readContent(ReadWriteBuffer in, ElementDecoder decoder) {
        // -1 comes from readHeader when the first length byte is 0x80.
        if (this.length < 0) {
            // indefinite length: read until an end-of-contents header, at most 1000 children
            for (int i = 0; i < 1000; i++) {
                ElementDecoder.ElementHeader header = ElementDecoder.readHeader(in);
                // An all-zero header, tag 0 with class 0 and length 0, is the end-of-contents
                // marker and is not added as a child.
                if (header.tagNumber == 0 && header.length == 0 && header.tagClass == 0) {
                    break;
                }
                Element element = decoder.createElement(header);
                element.applyHeader(header);
                element.readContent(in, decoder);
                this.children.add(element);
            }
        } else {
            int readStart = in.readPos;
            // Reads children until the bytes consumed reach the declared length. Running over the
            // length is not detected.
            while (in.readPos - readStart < this.length) {
                ElementDecoder.ElementHeader header = ElementDecoder.readHeader(in);
                Element element = decoder.createElement(header);
                element.applyHeader(header);
                element.readContent(in, decoder);
                this.children.add(element);
            }
        }
    }

    @Override
    public void fromValue(DevsonValue value) {

    }
}
