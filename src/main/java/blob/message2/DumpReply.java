/*
 * Encodes and decodes type 7 dump messages, which hold a type byte, a mix id byte and a payload
 * that fills the rest of the body. readBody sizes the payload from the header length,
 * getDataLength adds the two leading bytes back, and toString labels the dump by its type byte.
 */
package blob.message2;

public final class DumpReply extends blob.mixer.sysex.SysMessage {
    public DumpReply() {
        super((byte) 0, 5);
    }

    @Override public final byte getTypeCode() { return 7; }

    public byte type = 0x05;
    public int mixId;

    public byte[] payload = new byte[0];

    @Override public final int getDataLength() { return 2 + payload.length; }

    @Override public final int getExpectedLength() { return 9; }

    @Override public final void readBody(blob.buffer.ByteStream in) {
        type = in.readByte();
        // readByte yields a signed byte, so an id byte of 0x85 is stored as -123; encode casts it
        // back to the same byte.
        mixId = in.readByte();
        // body length without the type and id bytes
        payload = in.readBytes(Math.max(0, ((blob.mixer.sysex.SysHeader) (blob.netheader.NetHeaderBase) header).length - 2));
    }

    @Override public final String toString() {
        switch (type) {
            case 0x00: return "Sends dump Mix id "+ mixId +": "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
            case 0x01: return "PEQ dump "+ mixId +" "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
            case 0x02: return "Comp dump  "+ mixId +" "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
            case 0x03: return "Gate dump "+ mixId +" "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
            case 0x04: return "GEQ dump "+ mixId;
            case 0x05: return "Channel dump "+ mixId +" "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
            // Prints the second payload byte as unsigned, so this case needs a payload of at least
            // two bytes.
            case 0x06: return "FX dump "+((int)payload[1] & 0xFF);
            case 0x08: return "Preamp dump "+ mixId +" "+ blob.util2.StringUtils.toHexSpaced(payload, payload.length);
        }
        // Type 0x07 and any other unlisted value end up here.
        return "Partial dump - unknown type: "+type+ ", id: "+ mixId;
    }

    @Override public final blob.buffer.ByteStream encode() {
        final blob.buffer.ByteStream bb = fillHeader();
        bb.writeByte(type);
        bb.writeByte((byte) mixId);
        bb.writeRange(payload, 0, payload.length);
        return bb;
    }
}
