/*
 * Maps wire codes to message objects for a SerialHelper bound to a port. createTypeByCode turns a
 * packet type into an internal index, using the sub code as well for packet type 4. It then hands
 * the index to createType, which defers to the superclass. newType is the switch that builds a new
 * message for each listed index. Unknown packet types and unknown type-4 sub codes yield null, as
 * do unlisted indexes in newType, so callers must check the result.
 */
package blob.packet3;

import blob.format.SerialHelper;
import blob.message2.ChannelNameMessage;
import blob.message2.DataDumpReply;
import blob.message2.DumpReply;
import blob.message2.FirmwareVersionReply;
import blob.message2.FirmwareVersionRequest;
import blob.message2.FxPresetsMessage;
import blob.message2.MeterSubscribeMessage;
import blob.message2.PasswordValidateReply;
import blob.message2.PasswordValidateRequest;
import blob.message2.RemoteInfoReply;
import blob.message2.SceneIndexReply;
import blob.message2.UserInfoReply;
import blob.message2.UserPresetsReply;
import blob.mixer.sysex.SysDataMessage;
import blob.mixer.sysex.SysDspMessage;
import blob.mixer.sysex.SysMessage;
import blob.usbplayer4.UsbStatusReply;

public final class PacketFactory<T extends SysMessage> extends SerialHelper {
    @Override
    public final T createType(int type) {
        // The cast to T is unchecked, and once erased it checks only for SysMessage. A mismatch
        // with a narrower T therefore shows up where the caller uses the result.
        return (T) super.createType(type);
    }

    @Override
    public final T newType(int type) {
        // Several indexes share SysSubRequest and are told apart by its sub id: index 6 gives 2,
        // 14 gives 8, 16 gives 7, 31 gives 6 and 33 gives 13. Unlisted indexes such as 4 or 8
        // return null.
        switch (type) {
            case -3:
                return (T) new SysDataMessage();
            case 0:
                return (T) new Packet18();
            case 1:
                return (T) new MeterSubscribeMessage();
            case 2:
                return (T) new FirmwareVersionReply();
            case 3:
                return (T) new FirmwareVersionRequest();
            case 5:
                return (T) new ChannelNameMessage();
            case 6:
                return (T) new SysSubRequest((byte) 2);
            case 7:
                return (T) new DataDumpReply();
            case 9:
                return (T) new DumpReply();
            case 11:
                return (T) new FxPresetsMessage();
            case 13:
                return (T) new UserPresetsReply();
            case 14:
                return (T) new SysSubRequest((byte) 8);
            case 15:
                return (T) new SceneNamesReply();
            case 16:
                return (T) new SysSubRequest((byte) 7);
            case 17:
                return (T) new SceneIndexReply();
            case 18:
                return (T) new PasswordValidateRequest();
            case 19:
                return (T) new PasswordValidateReply();
            case 24:
                return (T) new Packet12();
            case 25:
                return (T) new Packet14();
            case 26:
                return (T) new Packet13();
            case 28:
                return (T) new RemoteInfoReply((byte) 0, 5);
            case 29:
                return (T) new SceneNameEntry();
            case 30:
                // SysDspMessage is the only message here that is handed this factory.
                return (T) new SysDspMessage(this);
            case 31:
                return (T) new SysSubRequest((byte) 6);
            case 32:
                return (T) new UsbStatusReply();
            case 33:
                return (T) new SysSubRequest((byte) 13);
            case 34:
                return (T) new UserInfoReply();
            default:
                return null;
        }
    }

    @Override
    public final T createTypeByCode(int packetType, int subCode) {
        // Worked example: packet type 4 with sub code 7 maps to index 16, and newType builds a
        // SysSubRequest with sub id 7 for it. The sub code is read only for packet type 4 and is
        // ignored for every other type.
        switch (packetType) {
            case 0:
                return createType(1);
            case 1:
                return createType(2);
            case 2:
                return createType(19);
            case 3:
                return createType(30);
            case 4:
                // Sub codes 2, 6, 7 and 8 lead to a SysSubRequest with that same sub id. Sub codes
                // 12, 13 and 14 lead to Packet12, Packet13 and Packet14, whose sub-type codes
                // equal the sub code.
                switch (subCode) {
                    case 0:
                        return createType(3);
                    case 1:
                        return createType(18);
                    case 2:
                        return createType(6);
                    case 6:
                        return createType(31);
                    case 7:
                        return createType(16);
                    case 8:
                        return createType(14);
                    case 12:
                        return createType(24);
                    case 13:
                        return createType(26);
                    case 14:
                        return createType(25);
                    default:
                        return null;
                }
            case 6:
                return createType(7);
            case 7:
                return createType(9);
            case 8:
                return createType(5);
            case 10:
                return createType(32);
            case 11:
                return createType(17);
            // Packet type 12 gives index 15, a SceneNamesReply, whose own type code is also 12; in
            // the same way, type 18 gives Packet18, whose type code is 18.
            case 12:
                return createType(15);
            case 18:
                return createType(0);
            case 19:
                return createType(34);
            case 23:
                return createType(29);
            case 24:
                return createType(13);
            case 26:
                return createType(11);
            default:
                return null;
        }
    }

    @Override
    public final byte typeCode(int messageType) {
        // Maps message type 0, 1 or 2 to the byte 16, 17 or 19; any other value gives -1, marking
        // an unmapped type.
        switch (messageType) {
            case (byte) 0:
                return (byte) 16;
            case (byte) 1:
                return (byte) 17;
            case (byte) 2:
                return (byte) 19;
            default:
                return (byte) -1;
        }
    }

    public PacketFactory(int port) {
        super(port);
    }
}
