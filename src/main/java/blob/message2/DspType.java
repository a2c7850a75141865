/*
 * Header for DSP messages; getConfig returns a fresh nine-byte stream that already holds the
 * prefix byte -9, and DspMessage appends its body to that stream.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.netheader.NetHeaderBase;

public final class DspType extends NetHeaderBase {
    
    @Override
    public ByteStream getConfig() {
        ByteStream bb = new ByteStream(9);
        bb.writeByte((byte) -9);

        return bb;
    }

    public DspType() {
        super(6);
    }

    @Override
    public String toString() {
        return "Type: DSP";
    }
}
