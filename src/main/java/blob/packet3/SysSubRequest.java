/*
 * A system sub-message whose expected length and debug name are chosen from its sub id;
 * PacketFactory builds one for each of the sub ids 2, 6, 7, 8 and 13.
 */
package blob.packet3;

import blob.mixer.sysex.SysSubMessage;

public final class SysSubRequest extends SysSubMessage {
    @Override
    public final int getExpectedLength() {
        // Each listed length equals the index under which PacketFactory.newType builds that sub
        // id, so sub id 7 gives 16. Any other sub id gives -1.
        switch (this.subId) {
            case (byte) 2:
                return 6;
            case (byte) 6:
                return 31;
            case (byte) 7:
                return 16;
            case (byte) 8:
                return 14;
            case (byte) 13:
                return 33;
            default:
                return -1;
        }
    }

    @Override
    public final String toString() {
        switch (this.subId) {
            case (byte) 2:
                return "DataDumpReq";
            case (byte) 6:
                return "UsbStatusReq";
            case (byte) 7:
                return "SceneIndexReq";
            case (byte) 8:
                return "SceneNamesReq";
            case (byte) 13:
                return "UserInfoReq";
            default:
                // Unlisted sub ids fall back to a generic label carrying the numeric id.
                return "SYS SUB " + this.subId;
        }
    }

    public SysSubRequest(byte subId) {
        super(subId);
    }
}
