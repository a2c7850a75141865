/*
 * The request paired with subtype code 27. Its 4-byte body keeps only the second byte, as subType.
 * toBytes sets subType to 100 before the superclass writes the message, replacing any value that
 * was read.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysSubBase;

public final class UsbStFileListRequest extends SysSubBase {
    @Override
    public final int getDataLength() {
        return 4;
    }

    @Override
    public final int getExpectedLength() {
        return 38;
    }

    @Override
    public final void readBody(ByteStream data) {
        data.readByte();
        this.subType = data.readByte();
        data.readByte();
        data.readByte();
    }

    @Override
    public final byte getSubTypeCode() {
        return 27;
    }

    @Override
    public final String toString() {
        return "UsbStFileListReq";
    }

    @Override
    public final ByteStream toBytes() {
        // This assignment stays on the object after sending.
        this.subType = 100;
        return super.toBytes();
    }

    public UsbStFileListRequest(byte code, int value) {
        super(code, value);
    }
}
