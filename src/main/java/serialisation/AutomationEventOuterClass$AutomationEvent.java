package serialisation;

import blob.channel.ParamFactory;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AutomationEventOuterClass$AutomationEvent extends GeneratedMessageLite<AutomationEventOuterClass$AutomationEvent, AutomationEventOuterClass$AutomationEvent.Builder> implements MessageLiteOrBuilder {
    public static final int ACTION_FIELD_NUMBER = 1;
    private static final AutomationEventOuterClass$AutomationEvent DEFAULT_INSTANCE;
    private static volatile Parser<AutomationEventOuterClass$AutomationEvent> PARSER = null;
    public static final int TOKEN_FIELD_NUMBER = 3;
    public static final int VALUE_FIELD_NUMBER = 2;
    private int action_;
    private int bitField0_;
    private String token_ = "";
    private ConsoleValueOuterClass$ConsoleValue value_;

    public static final class Builder extends GeneratedMessageLite.Builder<AutomationEventOuterClass$AutomationEvent, Builder> implements MessageLiteOrBuilder {

        public Builder() {
            super(AutomationEventOuterClass$AutomationEvent.DEFAULT_INSTANCE);
        }
    }

    private AutomationEventOuterClass$AutomationEvent() {
    }

    static {
        AutomationEventOuterClass$AutomationEvent instance = new AutomationEventOuterClass$AutomationEvent();
        DEFAULT_INSTANCE = instance;
        GeneratedMessageLite.registerDefaultInstance(AutomationEventOuterClass$AutomationEvent.class, instance);
    }

    public enum Action implements Internal.EnumLite {
        recall(0),
        recallMaster(1),
        recallDefault(2),
        now(3),
        previous(4),
        next(5),
        newShow(6),
        newPlaylist(7),
        selectPlaylist(8),
        newDefaultScene(9),
        storeChangesToCurrentScene(10),
        storeChangesToNewScene(11),
        storeChangesToMasterScene(12),
        storeChangesToScene(13),
        storeShowConfiguration(14),
        deleteResource(15),
        addPlaylistItem(16),
        deletePlaylistItem(17),
        clearPlaylist(18),
        loadShow(19),
        cancelLoadShow(20),
        closeShow(21),
        setProperties(22),
        saveShow(23),
        addEvent(24),
        addEventToScene(25),
        fireEvent(26),
        copyEvent(27),
        archiveShow(28),
        copyAndPasteChannelFilters(29),
        timelineControl(30),
        importShow(31),
        exportShow(32),
        saveShoutPreset(33),
        recallShoutPreset(34),
        deleteShoutPreset(35),
        updateShoutPresetName(36),
        recallLayoutPreset(37),
        recallAssignablesPreset(38),
        toggleMasterSceneStoreLock(39),
        addAllScenesToPlaylist(40),
        UNRECOGNIZED(-1);
        public final int number;

        Action(int number) {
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

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object argument, Object secondArgument) {
        Parser<AutomationEventOuterClass$AutomationEvent> parser;
        // dispatch on the ordinal of the requested method
        switch (method.ordinal()) {
            case 3:
                return new AutomationEventOuterClass$AutomationEvent();
            case 4:
                return new Builder();
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\f\u0002\u1009\0\u0003\u0208", new Object[]{"bitField0_", "action_", "value_", "token_"});
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<AutomationEventOuterClass$AutomationEvent> existingParser = PARSER;
                if (existingParser != null) {
                    return existingParser;
                }
                synchronized (AutomationEventOuterClass$AutomationEvent.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        PARSER = parser;
                    }
                }
                return parser;
            case 0:
                return (byte) 1;
            default:
                throw null;
        }
    }

    public Action getAction() {
        Action action;
        switch (this.action_) {
            case 0:
                action = Action.recall;
                break;
            case 1:
                action = Action.recallMaster;
                break;
            case 2:
                action = Action.recallDefault;
                break;
            case 3:
                action = Action.now;
                break;
            case 4:
                action = Action.previous;
                break;
            case 5:
                action = Action.next;
                break;
            case 6:
                action = Action.newShow;
                break;
            case 7:
                action = Action.newPlaylist;
                break;
            case 8:
                action = Action.selectPlaylist;
                break;
            case 9:
                action = Action.newDefaultScene;
                break;
            case 10:
                action = Action.storeChangesToCurrentScene;
                break;
            case 11:
                action = Action.storeChangesToNewScene;
                break;
            case 12:
                action = Action.storeChangesToMasterScene;
                break;
            case 13:
                action = Action.storeChangesToScene;
                break;
            case 14:
                action = Action.storeShowConfiguration;
                break;
            case 15:
                action = Action.deleteResource;
                break;
            case 16:
                action = Action.addPlaylistItem;
                break;
            case 17:
                action = Action.deletePlaylistItem;
                break;
            case 18:
                action = Action.clearPlaylist;
                break;
            case 19:
                action = Action.loadShow;
                break;
            case 20:
                action = Action.cancelLoadShow;
                break;
            case 21:
                action = Action.closeShow;
                break;
            case 22:
                action = Action.setProperties;
                break;
            case 23:
                action = Action.saveShow;
                break;
            case 24:
                action = Action.addEvent;
                break;
            case 25:
                action = Action.addEventToScene;
                break;
            case 26:
                action = Action.fireEvent;
                break;
            case 27:
                action = Action.copyEvent;
                break;
            case 28:
                action = Action.archiveShow;
                break;
            case 29:
                action = Action.copyAndPasteChannelFilters;
                break;
            case 30:
                action = Action.timelineControl;
                break;
            case 31:
                action = Action.importShow;
                break;
            case 32:
                action = Action.exportShow;
                break;
            case 33:
                action = Action.saveShoutPreset;
                break;
            case 34:
                action = Action.recallShoutPreset;
                break;
            case 35:
                action = Action.deleteShoutPreset;
                break;
            case 36:
                action = Action.updateShoutPresetName;
                break;
            case 37:
                action = Action.recallLayoutPreset;
                break;
            case 38:
                action = Action.recallAssignablesPreset;
                break;
            case 39:
                action = Action.toggleMasterSceneStoreLock;
                break;
            case 40:
                action = Action.addAllScenesToPlaylist;
                break;
            default:
                action = null;
                break;
        }
        return action == null ? Action.UNRECOGNIZED : action;
    }

    private void setAction(Action action) {
        this.action_ = action.getNumber();
    }

    private void clearAction() {
        this.action_ = 0;
    }

    public int getActionValue() {
        return this.action_;
    }

    private void setActionValue(int actionValue) {
        this.action_ = actionValue;
    }

    public ConsoleValueOuterClass$ConsoleValue getValue() {
        ConsoleValueOuterClass$ConsoleValue value = this.value_;
        return value == null ? ConsoleValueOuterClass$ConsoleValue.getDefaultInstance() : value;
    }

    private void setValue(ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        this.value_ = value;
        this.bitField0_ = 1 | this.bitField0_;
    }

    private void clearValue() {
        this.value_ = null;
        this.bitField0_ &= -2;
    }

    private void mergeValue(ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        ConsoleValueOuterClass$ConsoleValue current = this.value_;
        if (current == null || current == ConsoleValueOuterClass$ConsoleValue.getDefaultInstance()) {
            this.value_ = value;
        } else {
            GeneratedMessageLite.Builder newBuilder = ConsoleValueOuterClass$ConsoleValue.newBuilder(this.value_);
            newBuilder.mergeFrom(value);
            this.value_ = (ConsoleValueOuterClass$ConsoleValue) newBuilder.buildPartial();
        }
        this.bitField0_ |= 1;
    }

    public boolean hasValue() {
        return (this.bitField0_ & 1) != 0;
    }

    public String getToken() {
        return this.token_;
    }

    public ByteString getTokenBytes() {
        return ByteString.copyFromUtf8(this.token_);
    }

    private void setToken(String token) {
        token.getClass();
        this.token_ = token;
    }

    private void clearToken() {
        this.token_ = getDefaultInstance().getToken();
    }

    private void setTokenBytes(ByteString bytes) {
        AbstractMessageLite.checkByteStringIsUtf8(bytes);
        this.token_ = bytes.toStringUtf8();
    }

    public static AutomationEventOuterClass$AutomationEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(ByteBuffer buffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(ByteBuffer buffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, buffer, extensionRegistry);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(ByteString bytes) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(ByteString bytes, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistry);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static AutomationEventOuterClass$AutomationEvent parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static AutomationEventOuterClass$AutomationEvent parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AutomationEventOuterClass$AutomationEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder)DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AutomationEventOuterClass$AutomationEvent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<AutomationEventOuterClass$AutomationEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
