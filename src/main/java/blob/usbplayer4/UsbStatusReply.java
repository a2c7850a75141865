/*
 * Carries four single-byte USB status values. All four start at zero and are filled by readBody or
 * set directly before toBytes.
 */
package blob.usbplayer4;

import blob.buffer.ByteStream;
import blob.mixer.sysex.SysMessage;

public final class UsbStatusReply extends SysMessage {
    public byte globalStatus = 0;
    public byte recordStatus = 0;
    public byte storageStatus = 0;
    public byte mtStatus = 0;

    public UsbStatusReply() {
        super((byte) 0, 5);
    }

    @Override
    public final byte getTypeCode() {
        return 0x0A;
    }

    @Override
    public final int getDataLength() {
        return 4;
    }

    @Override
    public final int getExpectedLength() {
        return 32;
    }

    @Override
    public final void readBody(ByteStream data) {
        // The wire order is mt, storage, record and then global. This differs from the field order
        // and from toString's order, so changes must keep readBody and toBytes in step.
        mtStatus = data.readByte();
        storageStatus = data.readByte();
        recordStatus = data.readByte();
        globalStatus = data.readByte();
    }

    @Override
    public final String toString() {
        return "USB status Global: " + globalStatus + ", St: " + storageStatus + ", StRec: " + recordStatus + ", Mt: " + mtStatus;
    }

    @Override
    public final ByteStream toBytes() {
        ByteStream data = this.fillHeader();

        // Writes in the same order readBody reads, so a parsed reply re-encodes to the same four
        // bytes.
        data.writeByte(mtStatus);
        data.writeByte(storageStatus);
        data.writeByte(recordStatus);
        data.writeByte(globalStatus);

        return data;
    }
}
