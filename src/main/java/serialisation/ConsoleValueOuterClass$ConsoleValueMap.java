package serialisation;

import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class ConsoleValueOuterClass$ConsoleValueMap extends GeneratedMessageLite<ConsoleValueOuterClass$ConsoleValueMap, ConsoleValueOuterClass$ConsoleValueMap
.Builder> implements MessageLiteOrBuilder {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    private static final ConsoleValueOuterClass$ConsoleValueMap DEFAULT_INSTANCE;
    private static volatile Parser<ConsoleValueOuterClass$ConsoleValueMap> PARSER;
    private MapFieldLite<String, ConsoleValueOuterClass$ConsoleValue> contents_;

    public static final class ContentsEntryHolder {
        public static final MapEntryLite<String, ConsoleValueOuterClass$ConsoleValue> contentsEntry;

        static {
            WireFormat.FieldType keyType = WireFormat.FieldType.STRING;
            WireFormat.FieldType valueType = WireFormat.FieldType.MESSAGE;
            contentsEntry = MapEntryLite.newDefaultInstance(keyType, "", valueType, ConsoleValueOuterClass$ConsoleValue.getDefaultInstance());
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ConsoleValueOuterClass$ConsoleValueMap, ConsoleValueOuterClass$ConsoleValueMap
    .Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ConsoleValueOuterClass$ConsoleValueMap.DEFAULT_INSTANCE);
        }

        public final void putContents(String key, ConsoleValueOuterClass$ConsoleValue value) {
            key.getClass();
            copyOnWrite();
            this.instance.getMutableContentsMap().put(key, value);
        }

        public final Builder removeContents(String key) {
            copyOnWrite();
            this.instance.getMutableContentsMap().remove(key);
            return this;
        }
    }

    public static ConsoleValueOuterClass$ConsoleValueMap getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Map<String, ConsoleValueOuterClass$ConsoleValue> getMutableContentsMap() {
        return internalGetMutableContents();
    }

    private MapFieldLite<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents() {
        return this.contents_;
    }

    private MapFieldLite<String, ConsoleValueOuterClass$ConsoleValue> internalGetMutableContents() {
        if (!this.contents_.isMutable()) {
            this.contents_ = this.contents_.mutableCopy();
        }
        return this.contents_;
    }

    public static ConsoleValueOuterClass$ConsoleValueMap.Builder newBuilder() {
        return (ConsoleValueOuterClass$ConsoleValueMap.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<ConsoleValueOuterClass$ConsoleValueMap> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public boolean containsContents(String key) {
        key.getClass();
        return internalGetContents().containsKey(key);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"contents_", ContentsEntryHolder.contentsEntry};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u00012",
                        objects);
            case 3:
                return new ConsoleValueOuterClass$ConsoleValueMap();
            case 4:
                return new ConsoleValueOuterClass$ConsoleValueMap.Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ConsoleValueOuterClass$ConsoleValueMap> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsoleValueOuterClass$ConsoleValueMap.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }

    @Deprecated
    public Map<String, ConsoleValueOuterClass$ConsoleValue> getContents() {
        return getContentsMap();
    }

    public int getContentsCount() {
        return internalGetContents().size();
    }

    public Map<String, ConsoleValueOuterClass$ConsoleValue> getContentsMap() {
        return Collections.unmodifiableMap(internalGetContents());
    }

    public ConsoleValueOuterClass$ConsoleValue getContentsOrDefault(String key, ConsoleValueOuterClass$ConsoleValue defaultValue) {
        key.getClass();
        MapFieldLite<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents = internalGetContents();
        return internalGetContents.containsKey(key) ? internalGetContents.get(key) : defaultValue;
    }

    public ConsoleValueOuterClass$ConsoleValue getContentsOrThrow(String key) {
        key.getClass();
        MapFieldLite<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents = internalGetContents();
        if (internalGetContents.containsKey(key)) {
            return internalGetContents.get(key);
        }
        throw new IllegalArgumentException();
    }

    public static ConsoleValueOuterClass$ConsoleValueMap.Builder newBuilder(ConsoleValueOuterClass$ConsoleValueMap prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static {
        ConsoleValueOuterClass$ConsoleValueMap defaultInstance = new ConsoleValueOuterClass$ConsoleValueMap();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ConsoleValueOuterClass$ConsoleValueMap.class, defaultInstance);
    }

    private ConsoleValueOuterClass$ConsoleValueMap() {
        this.contents_ = MapFieldLite.emptyMapField();
    }
}
