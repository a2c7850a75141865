/*
 * Type 37 message with no body. readBody reads nothing, and the data and expected lengths are
 * final at 0, so a subclass can change only the type code and the identifier bytes.
 */
package blob.message2;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysMessage;

public class ProbeMessage extends SysMessage {

    public ProbeMessage() {
        super((byte) 0, 5);
    }

    @Override
    public byte getTypeCode() {
        return 37;
    }

    @Override
    public final int getExpectedLength() {
        return 0;
    }

    @Override
    public final void readBody(ByteStream bb) {

    }

    @Override
    public final int getDataLength() {
        return 0;
    }

    public byte[] getIdentifierBytes() {
        return new byte[] {
                37, 41
        };
    }
}
