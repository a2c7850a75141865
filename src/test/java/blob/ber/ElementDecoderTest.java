package blob.ber;

import static org.junit.Assert.assertEquals;

import blob.bytes.ReadWriteBuffer;
import org.junit.Test;

public class ElementDecoderTest {
    @Test
    public void aSequenceReadsAnObjectIdentifierAndALongFormEmptyString() {
        // SEQUENCE { OBJECT IDENTIFIER 1.2, OCTET STRING whose length 0 is written in long form }
        byte[] packet = {0x30, 0x06, 0x06, 0x01, 0x2A, 0x04, (byte) 0x81, 0x00};
        ReadWriteBuffer in = new ReadWriteBuffer(packet.length);
        in.writeAll(packet);
        // as MeterClient reads a packet
        ElementDecoder decoder = new ElementDecoder();
        ElementDecoder.ElementHeader header = ElementDecoder.readHeader(in);
        Element decoded = decoder.createElement(header);
        decoded.applyHeader(header);
        decoded.readContent(in, decoder);
        SequenceElement sequence = (SequenceElement) decoded;
        assertEquals(2, sequence.children.size());
        assertEquals(0, ((ByteArrayElement) sequence.children.get(1)).value.length);
    }
}
