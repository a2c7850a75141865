package serialisation;

import blob.x2.w;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;
import com.google.protobuf.c0;
import com.google.protobuf.d0;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class ConsoleValueOuterClass$ConsoleValueMap extends GeneratedMessageLite<ConsoleValueOuterClass$ConsoleValueMap, ConsoleValueOuterClass$ConsoleValueMap
.ConsoleValueMapBuilder> implements w {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    private static final ConsoleValueOuterClass$ConsoleValueMap DEFAULT_INSTANCE;
    private static volatile blob.x2.d0<ConsoleValueOuterClass$ConsoleValueMap> PARSER;
    private d0<String, ConsoleValueOuterClass$ConsoleValue> contents_;

    public static final class ContentsEntryHolder {
        public static final c0<String, ConsoleValueOuterClass$ConsoleValue> contentsEntry;

        static {
            WireFormat.FieldType keyType = WireFormat.FieldType.STRING;
            WireFormat.FieldType valueType = WireFormat.FieldType.MESSAGE;
            contentsEntry = new c0<>(keyType, valueType, ConsoleValueOuterClass$ConsoleValue.getDefaultInstance());
        }
    }

    public static final class ConsoleValueMapBuilder extends GeneratedMessageLite.Builder<ConsoleValueOuterClass$ConsoleValueMap, ConsoleValueOuterClass$ConsoleValueMap
    .ConsoleValueMapBuilder> implements w {
        public ConsoleValueMapBuilder() {
            super(ConsoleValueOuterClass$ConsoleValueMap.DEFAULT_INSTANCE);
        }

        public final void putContents(String key, ConsoleValueOuterClass$ConsoleValue value) {
            key.getClass();
            copyOnWrite();
            ((ConsoleValueOuterClass$ConsoleValueMap) this.instance).getMutableContentsMap().put(key, value);
        }
    }

    public static ConsoleValueOuterClass$ConsoleValueMap getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final Map<String, ConsoleValueOuterClass$ConsoleValue> getMutableContentsMap() {
        return internalGetMutableContents();
    }

    private d0<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents() {
        return this.contents_;
    }

    private d0<String, ConsoleValueOuterClass$ConsoleValue> internalGetMutableContents() {
        if (!this.contents_.a) {
            this.contents_ = this.contents_.d();
        }
        return this.contents_;
    }

    public static ConsoleValueOuterClass$ConsoleValueMap.ConsoleValueMapBuilder newBuilder() {
        return (ConsoleValueOuterClass$ConsoleValueMap.ConsoleValueMapBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static blob.x2.d0<ConsoleValueOuterClass$ConsoleValueMap> parser() {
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
                return new ConsoleValueOuterClass$ConsoleValueMap.ConsoleValueMapBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                blob.x2.d0<ConsoleValueOuterClass$ConsoleValueMap> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsoleValueOuterClass$ConsoleValueMap.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.b<>();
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
        d0<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents = internalGetContents();
        return internalGetContents.containsKey(key) ? internalGetContents.get(key) : defaultValue;
    }

    public ConsoleValueOuterClass$ConsoleValue getContentsOrThrow(String key) {
        key.getClass();
        d0<String, ConsoleValueOuterClass$ConsoleValue> internalGetContents = internalGetContents();
        if (internalGetContents.containsKey(key)) {
            return internalGetContents.get(key);
        }
        throw new IllegalArgumentException();
    }

    public static ConsoleValueOuterClass$ConsoleValueMap.ConsoleValueMapBuilder newBuilder(ConsoleValueOuterClass$ConsoleValueMap prototype) {
        return (ConsoleValueOuterClass$ConsoleValueMap.ConsoleValueMapBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(blob.x2.c input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(blob.x2.c input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.f data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValueMap parseFrom(com.google.protobuf.f data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static {
        ConsoleValueOuterClass$ConsoleValueMap defaultInstance = new ConsoleValueOuterClass$ConsoleValueMap();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ConsoleValueOuterClass$ConsoleValueMap.class, defaultInstance);
    }

    private ConsoleValueOuterClass$ConsoleValueMap() {
        this.contents_ = (d0<String, ConsoleValueOuterClass$ConsoleValue>) d0.b;
    }
}
