/*
 * Requests the file list with a 4-byte body. On read, only the second byte is kept, as subType.
 * toBytes sets subType to 100 before the superclass serializes, so a value read earlier is
 * overwritten when the request is sent.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysSubBase;

public final class UsbMtFileListRequest extends SysSubBase {
    @Override
    public final int getDataLength() {
        return 4;
    }

    @Override
    public final int getExpectedLength() {
        return 41;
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
        return 0x19;
    }

    @Override
    public final String toString() {
        return "UsbMtFileListReq";
    }

    @Override
    public final ByteStream toBytes() {
        // Setting subType here changes the object itself, not only the bytes that are sent.
        this.subType = 100;
        return super.toBytes();
    }

    public UsbMtFileListRequest(byte code, int value) {
        super(code, value);
    }
}
