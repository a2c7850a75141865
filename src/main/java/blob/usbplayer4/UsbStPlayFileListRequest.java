/*
 * The request paired with subtype code 0x1A. Its 4-byte body keeps only the second byte, as
 * subType. toBytes forces subType to 100 before the superclass serializes, so a value read earlier
 * does not survive sending.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysSubBase;

public final class UsbStPlayFileListRequest extends SysSubBase {
    @Override
    public final int getDataLength() {
        return 4;
    }

    @Override
    public final int getExpectedLength() {
        return 43;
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
        return 0x1A;
    }

    @Override
    public final String toString() {
        return "UsbStPlayFileListReq";
    }

    @Override
    public final ByteStream toBytes() {
        // The change persists on this instance after the call.
        this.subType = 100;
        return super.toBytes();
    }

    public UsbStPlayFileListRequest(byte code, int value) {
        super(code, value);
    }
}
