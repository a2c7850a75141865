package serialisation;

import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class KeyOuterClass$SubKey extends GeneratedMessageLite<KeyOuterClass$SubKey, KeyOuterClass$SubKey.SubKeyBuilder> implements MessageLiteOrBuilder {
    public static final int PATH_FIELD_NUMBER = 2;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int path_;
    private int type_;
    private static final KeyOuterClass$SubKey DEFAULT_INSTANCE = new KeyOuterClass$SubKey();
    private static volatile Parser<KeyOuterClass$SubKey> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(KeyOuterClass$SubKey.class, DEFAULT_INSTANCE);
    }

    private KeyOuterClass$SubKey() {
    }

    private void clearPath() {
        this.path_ = 0;
    }

    private void clearType() {
        this.type_ = 0;
    }

    public static KeyOuterClass$SubKey getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SubKeyBuilder newBuilder() {
        return (SubKeyBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyOuterClass$SubKey parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static KeyOuterClass$SubKey parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<KeyOuterClass$SubKey> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void setPath(int value) {
        this.path_ = value;
    }

    public final void setType(int value) {
        this.type_ = value;
    }

    // Answers the protobuf runtime's requests, selected by the ordinal of the requested method.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        int ordinal = method.ordinal();
        if (ordinal != 0) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal != 5) {
                            if (ordinal != 6) {
                                throw null;
                            }
                            Parser<KeyOuterClass$SubKey> parser = PARSER;
                            if (parser == null) {
                                synchronized (KeyOuterClass$SubKey.class) {
                                    parser = PARSER;
                                    if (parser == null) {
                                        parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                        PARSER = parser;
                                    }
                                }
                            }
                            return parser;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new SubKeyBuilder();
                }
                return new KeyOuterClass$SubKey();
            }
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0004\u0002\u0004", new Object[]{"type_", "path_"});
        }
        return (byte) 1;
    }

    public int getPath() {
        return this.path_;
    }

    public int getType() {
        return this.type_;
    }

    public static SubKeyBuilder newBuilder(KeyOuterClass$SubKey prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static KeyOuterClass$SubKey parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static KeyOuterClass$SubKey parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class SubKeyBuilder extends GeneratedMessageLite.Builder<KeyOuterClass$SubKey, SubKeyBuilder> implements MessageLiteOrBuilder {
        public SubKeyBuilder() {
            super(KeyOuterClass$SubKey.DEFAULT_INSTANCE);
        }

        public int getPath() {
            return instance.getPath();
        }

        public SubKeyBuilder setPath(int value) {
            copyOnWrite();
            instance.setPath(value);
            return this;
        }

        public SubKeyBuilder setType(int value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }
    }

    public static KeyOuterClass$SubKey parseFrom(CodedInputStream data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$SubKey parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static KeyOuterClass$SubKey parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$SubKey parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static KeyOuterClass$SubKey parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static KeyOuterClass$SubKey parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static KeyOuterClass$SubKey parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$SubKey parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
}
