package serialisation;

import blob.channel.ParamFactory;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DebugEventOuterClass$DebugEvent extends GeneratedMessageLite<DebugEventOuterClass$DebugEvent, DebugEventOuterClass$DebugEvent.Builder> implements MessageLiteOrBuilder {
    public static final int ACTION_FIELD_NUMBER = 1;
    private static final DebugEventOuterClass$DebugEvent DEFAULT_INSTANCE;
    private static volatile Parser<DebugEventOuterClass$DebugEvent> PARSER;

    private int action_;

    public enum Action implements Internal.EnumLite {
        cloneViewTest(0),
        textBubbleTest(1),
        disableEventTrace(2),
        copySelectedChannel(3),
        pasteSelectedChannel(4),
        enableEventTrace(5),
        layersTest(6),
        notificationTest(7),
        patchingTestClearInputs(8),
        patchingTestClearOutputs(9),
        patchingTestDefault(10),
        patchingTestMapAllAES(11),
        patchingTestCM1AES50Slot1In(12),
        patchingTestCM1AES50Slot2In(13),
        patchingTestCM1AES50Slot1Port1Out(14),
        patchingTestCM1AES50Slot1Port2Out(15),
        patchingTestCM1AES50Slot2Port1Out(16),
        patchingTestCM1AES50Slot2Port2Out(17),
        patchingTestCM1GenericSlot1In(18),
        patchingTestCM1GenericSlot2In(19),
        patchingTestCM1GenericSlot1Port1Out(20),
        patchingTestCM1GenericSlot1Port2Out(21),
        patchingTestCM1GenericSlot2Port1Out(22),
        patchingTestCM1GenericSlot2Port2Out(23),
        patchingTestMapAllHMAC1In(24),
        patchingTestMapAllHMAC1Out(25),
        patchingTestMapAllHMAC2In(26),
        patchingTestMapAllHMAC2Out(27),
        patchingTestMapAllSurface(28),
        patchingTestSetupGateTest(29),
        sampleDemoData(30),
        shapesTest(31),
        shutdown(32),
        storageDeviceAdded(33),
        switchRandomMeterData(34),
        tableViewAddRemoveTest(35),
        tableViewTest(36),
        timePaging(37),
        timePagingAutomated(38),
        timeSelectionInputs(39),
        timeSelectionInputsAutomated(40),
        timeSelectionOutputs(41),
        timeSelectionOutputsAutomated(42),
        timeWorkflowSwitching(43),
        timeWorkflowSwitchingAutomated(44),
        makeAutomationPatch(45),
        nukeUserdata(46),
        patchingHeadphones(47),
        emcTestOff(48),
        emcTestOn(49),
        initNamesAndGroups(50),
        thermalTestFaders(51),
        thermalTestLightsMax(52),
        thermalTestLightsNormal(53),
        thermalTestOff(54),
        allTapOffPreProcess(55),
        allTapOffPostEQ(56),
        allTapOffPostIns(57),
        allTapOffPostDyn(58),
        surfaceConfigBay1(59),
        surfaceConfigBay2(60),
        surfaceConfigBay3(61),
        surfaceConfigBay4(62),
        surfaceConfigBay5(63),
        surfaceConfigBay6(64),
        surfaceUpdateBay1(65),
        surfaceUpdateBay2(66),
        surfaceUpdateBay3(67),
        surfaceUpdateBay4(68),
        surfaceUpdateBay5(69),
        surfaceUpdateBay6(70),
        surfaceConfigHd96_16_revA(71),
        surfaceConfigHd96_24_revD(72),
        surfaceConfigHd96_Air_revA(73),
        surfaceConfigUnconfigure(74),
        surfaceConfigAbort(75),
        surfaceCalibrateFaders(76),
        surfaceUpdateAllBoardsForce(77),
        surfaceResetAllBoards(78),
        surfaceSelfTestMode(79),
        surfaceLcdTeam(80),
        patchingAES3In(81),
        patchingAES3Out(82),
        createAllScenePatches(83),
        surfaceUpdateAllBoards(84),
        UNRECOGNIZED(-1);
        
        public final int number;

        private Action(int number) {
            this.number = number;
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.number;
            }
            ParamFactory.fail("Can't get the number of an unknown enum value.");
            return 0;
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DebugEventOuterClass$DebugEvent, DebugEventOuterClass$DebugEvent.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(DebugEventOuterClass$DebugEvent.DEFAULT_INSTANCE);
        }
    }

    private DebugEventOuterClass$DebugEvent() {
    }

    private void clearAction() {
        this.action_ = 0;
    }

    public static DebugEventOuterClass$DebugEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DebugEventOuterClass$DebugEvent.Builder newBuilder() {
        return (DebugEventOuterClass$DebugEvent.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static DebugEventOuterClass$DebugEvent parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<DebugEventOuterClass$DebugEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setAction(Action value) {
        this.action_ = value.getNumber();
    }

    private void setActionValue(int value) {
        this.action_ = value;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation; anything else throws
        switch (method.ordinal()) {
            case 3:
                return new DebugEventOuterClass$DebugEvent();
            case 4:
                return new DebugEventOuterClass$DebugEvent.Builder();
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\f", new Object[]{"action_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<DebugEventOuterClass$DebugEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (DebugEventOuterClass$DebugEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case 0:
                return Byte.valueOf((byte) 1);
            default:
                throw null;
        }
    }

    public Action getAction() {
        Action result;
        switch (this.action_) {
            case 0:
                result = Action.cloneViewTest;
                break;
            case 1:
                result = Action.textBubbleTest;
                break;
            case 2:
                result = Action.disableEventTrace;
                break;
            case 3:
                result = Action.copySelectedChannel;
                break;
            case 4:
                result = Action.pasteSelectedChannel;
                break;
            case 5:
                result = Action.enableEventTrace;
                break;
            case 6:
                result = Action.layersTest;
                break;
            case 7:
                result = Action.notificationTest;
                break;
            case 8:
                result = Action.patchingTestClearInputs;
                break;
            case 9:
                result = Action.patchingTestClearOutputs;
                break;
            case 10:
                result = Action.patchingTestDefault;
                break;
            case 11:
                result = Action.patchingTestMapAllAES;
                break;
            case 12:
                result = Action.patchingTestCM1AES50Slot1In;
                break;
            case 13:
                result = Action.patchingTestCM1AES50Slot2In;
                break;
            case 14:
                result = Action.patchingTestCM1AES50Slot1Port1Out;
                break;
            case 15:
                result = Action.patchingTestCM1AES50Slot1Port2Out;
                break;
            case 16:
                result = Action.patchingTestCM1AES50Slot2Port1Out;
                break;
            case 17:
                result = Action.patchingTestCM1AES50Slot2Port2Out;
                break;
            case 18:
                result = Action.patchingTestCM1GenericSlot1In;
                break;
            case 19:
                result = Action.patchingTestCM1GenericSlot2In;
                break;
            case 20:
                result = Action.patchingTestCM1GenericSlot1Port1Out;
                break;
            case 21:
                result = Action.patchingTestCM1GenericSlot1Port2Out;
                break;
            case 22:
                result = Action.patchingTestCM1GenericSlot2Port1Out;
                break;
            case 23:
                result = Action.patchingTestCM1GenericSlot2Port2Out;
                break;
            case 24:
                result = Action.patchingTestMapAllHMAC1In;
                break;
            case 25:
                result = Action.patchingTestMapAllHMAC1Out;
                break;
            case 26:
                result = Action.patchingTestMapAllHMAC2In;
                break;
            case 27:
                result = Action.patchingTestMapAllHMAC2Out;
                break;
            case 28:
                result = Action.patchingTestMapAllSurface;
                break;
            case 29:
                result = Action.patchingTestSetupGateTest;
                break;
            case 30:
                result = Action.sampleDemoData;
                break;
            case 31:
                result = Action.shapesTest;
                break;
            case 32:
                result = Action.shutdown;
                break;
            case 33:
                result = Action.storageDeviceAdded;
                break;
            case 34:
                result = Action.switchRandomMeterData;
                break;
            case 35:
                result = Action.tableViewAddRemoveTest;
                break;
            case 36:
                result = Action.tableViewTest;
                break;
            case 37:
                result = Action.timePaging;
                break;
            case 38:
                result = Action.timePagingAutomated;
                break;
            case 39:
                result = Action.timeSelectionInputs;
                break;
            case 40:
                result = Action.timeSelectionInputsAutomated;
                break;
            case 41:
                result = Action.timeSelectionOutputs;
                break;
            case 42:
                result = Action.timeSelectionOutputsAutomated;
                break;
            case 43:
                result = Action.timeWorkflowSwitching;
                break;
            case 44:
                result = Action.timeWorkflowSwitchingAutomated;
                break;
            case 45:
                result = Action.makeAutomationPatch;
                break;
            case 46:
                result = Action.nukeUserdata;
                break;
            case 47:
                result = Action.patchingHeadphones;
                break;
            case 48:
                result = Action.emcTestOff;
                break;
            case 49:
                result = Action.emcTestOn;
                break;
            case 50:
                result = Action.initNamesAndGroups;
                break;
            case 51:
                result = Action.thermalTestFaders;
                break;
            case 52:
                result = Action.thermalTestLightsMax;
                break;
            case 53:
                result = Action.thermalTestLightsNormal;
                break;
            case 54:
                result = Action.thermalTestOff;
                break;
            case 55:
                result = Action.allTapOffPreProcess;
                break;
            case 56:
                result = Action.allTapOffPostEQ;
                break;
            case 57:
                result = Action.allTapOffPostIns;
                break;
            case 58:
                result = Action.allTapOffPostDyn;
                break;
            case 59:
                result = Action.surfaceConfigBay1;
                break;
            case 60:
                result = Action.surfaceConfigBay2;
                break;
            case 61:
                result = Action.surfaceConfigBay3;
                break;
            case 62:
                result = Action.surfaceConfigBay4;
                break;
            case 63:
                result = Action.surfaceConfigBay5;
                break;
            case 64:
                result = Action.surfaceConfigBay6;
                break;
            case 65:
                result = Action.surfaceUpdateBay1;
                break;
            case 66:
                result = Action.surfaceUpdateBay2;
                break;
            case 67:
                result = Action.surfaceUpdateBay3;
                break;
            case 68:
                result = Action.surfaceUpdateBay4;
                break;
            case 69:
                result = Action.surfaceUpdateBay5;
                break;
            case 70:
                result = Action.surfaceUpdateBay6;
                break;
            case 71:
                result = Action.surfaceConfigHd96_16_revA;
                break;
            case 72:
                result = Action.surfaceConfigHd96_24_revD;
                break;
            case 73:
                result = Action.surfaceConfigHd96_Air_revA;
                break;
            case 74:
                result = Action.surfaceConfigUnconfigure;
                break;
            case 75:
                result = Action.surfaceConfigAbort;
                break;
            case 76:
                result = Action.surfaceCalibrateFaders;
                break;
            case 77:
                result = Action.surfaceUpdateAllBoardsForce;
                break;
            case 78:
                result = Action.surfaceResetAllBoards;
                break;
            case 79:
                result = Action.surfaceSelfTestMode;
                break;
            case 80:
                result = Action.surfaceLcdTeam;
                break;
            case 81:
                result = Action.patchingAES3In;
                break;
            case 82:
                result = Action.patchingAES3Out;
                break;
            case 83:
                result = Action.createAllScenePatches;
                break;
            case 84:
                result = Action.surfaceUpdateAllBoards;
                break;
            default:
                result = null;
                break;
        }
        return result == null ? Action.UNRECOGNIZED : result;
    }

    public int getActionValue() {
        return this.action_;
    }

    static {
        DebugEventOuterClass$DebugEvent defaultInstance = new DebugEventOuterClass$DebugEvent();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(DebugEventOuterClass$DebugEvent.class, defaultInstance);
    }

    public static DebugEventOuterClass$DebugEvent.Builder newBuilder(DebugEventOuterClass$DebugEvent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static DebugEventOuterClass$DebugEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(com.google.protobuf.CodedInputStream data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(com.google.protobuf.CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(com.google.protobuf.ByteString input) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DebugEventOuterClass$DebugEvent parseFrom(com.google.protobuf.ByteString input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
