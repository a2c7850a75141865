package serialisation;

import com.google.protobuf.Parser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class KeyOuterClass$Key extends GeneratedMessageLite<KeyOuterClass$Key, KeyOuterClass$Key.KeyBuilder> implements MessageLiteOrBuilder {
    public static final int MESSAGE_FIELD_NUMBER = 1;
    public static final int PARAMETER_FIELD_NUMBER = 3;
    public static final int PATHTYPE_FIELD_NUMBER = 2;
    private int bitField0_;
    private KeyOuterClass$SubKey message_;
    private KeyOuterClass$SubKey parameter_;
    private KeyOuterClass$SubKey pathType_;
    private static final KeyOuterClass$Key DEFAULT_INSTANCE = new KeyOuterClass$Key();
    private static volatile Parser<KeyOuterClass$Key> PARSER;

    static {
        GeneratedMessageLite.registerDefaultInstance(KeyOuterClass$Key.class, DEFAULT_INSTANCE);
    }

    private KeyOuterClass$Key() {
    }

    private void clearMessage() {
        this.message_ = null;
        this.bitField0_ &= -2;
    }

    private void clearParameter() {
        this.parameter_ = null;
        this.bitField0_ &= -5;
    }

    private void clearPathType() {
        this.pathType_ = null;
        this.bitField0_ &= -3;
    }

    public static KeyOuterClass$Key getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void mergeMessage(KeyOuterClass$SubKey value) {
        value.getClass();
        KeyOuterClass$SubKey current = this.message_;
        if (current == null || current == KeyOuterClass$SubKey.getDefaultInstance()) {
            this.message_ = value;
        } else {
            GeneratedMessageLite.Builder builder = KeyOuterClass$SubKey.newBuilder(this.message_);
            builder.mergeFrom(value);
            this.message_ = (KeyOuterClass$SubKey) builder.buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void mergeParameter(KeyOuterClass$SubKey value) {
        value.getClass();
        KeyOuterClass$SubKey current = this.parameter_;
        if (current == null || current == KeyOuterClass$SubKey.getDefaultInstance()) {
            this.parameter_ = value;
        } else {
            GeneratedMessageLite.Builder builder = KeyOuterClass$SubKey.newBuilder(this.parameter_);
            builder.mergeFrom(value);
            this.parameter_ = (KeyOuterClass$SubKey) builder.buildPartial();
        }
        this.bitField0_ |= 4;
    }

    private void mergePathType(KeyOuterClass$SubKey value) {
        value.getClass();
        KeyOuterClass$SubKey current = this.pathType_;
        if (current == null || current == KeyOuterClass$SubKey.getDefaultInstance()) {
            this.pathType_ = value;
        } else {
            GeneratedMessageLite.Builder builder = KeyOuterClass$SubKey.newBuilder(this.pathType_);
            builder.mergeFrom(value);
            this.pathType_ = (KeyOuterClass$SubKey) builder.buildPartial();
        }
        this.bitField0_ |= 2;
    }

    public static KeyBuilder newBuilder() {
        return (KeyBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static KeyOuterClass$Key parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static KeyOuterClass$Key parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Parser<KeyOuterClass$Key> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setMessage(KeyOuterClass$SubKey value) {
        value.getClass();
        this.message_ = value;
        this.bitField0_ |= 1;
    }

    private void setParameter(KeyOuterClass$SubKey value) {
        value.getClass();
        this.parameter_ = value;
        this.bitField0_ |= 4;
    }

    private void setPathType(KeyOuterClass$SubKey value) {
        value.getClass();
        this.pathType_ = value;
        this.bitField0_ |= 2;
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
                            Parser<KeyOuterClass$Key> parser = PARSER;
                            if (parser == null) {
                                synchronized (KeyOuterClass$Key.class) {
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
                    return new KeyBuilder();
                }
                return new KeyOuterClass$Key();
            }
            return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u1009\u0000\u0002\u1009\u0001\u0003\u1009\u0002", new Object[]{"bitField0_", "message_", "pathType_", "parameter_"});
        }
        return (byte) 1;
    }

    public KeyOuterClass$SubKey getMessage() {
        KeyOuterClass$SubKey message = this.message_;
        return message == null ? KeyOuterClass$SubKey.getDefaultInstance() : message;
    }

    public KeyOuterClass$SubKey getParameter() {
        KeyOuterClass$SubKey parameter = this.parameter_;
        return parameter == null ? KeyOuterClass$SubKey.getDefaultInstance() : parameter;
    }

    public KeyOuterClass$SubKey getPathType() {
        KeyOuterClass$SubKey pathType = this.pathType_;
        return pathType == null ? KeyOuterClass$SubKey.getDefaultInstance() : pathType;
    }

    public boolean hasMessage() {
        return (this.bitField0_ & 1) != 0;
    }

    public boolean hasParameter() {
        return (this.bitField0_ & 4) != 0;
    }

    public boolean hasPathType() {
        return (this.bitField0_ & 2) != 0;
    }

    public static KeyBuilder newBuilder(KeyOuterClass$Key prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static KeyOuterClass$Key parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static KeyOuterClass$Key parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static final class KeyBuilder extends GeneratedMessageLite.Builder<KeyOuterClass$Key, KeyBuilder> implements MessageLiteOrBuilder {
        public KeyBuilder() {
            super(KeyOuterClass$Key.DEFAULT_INSTANCE);
        }
    }

    public static KeyOuterClass$Key parseFrom(CodedInputStream data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$Key parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static KeyOuterClass$Key parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$Key parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static KeyOuterClass$Key parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static KeyOuterClass$Key parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static KeyOuterClass$Key parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static KeyOuterClass$Key parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
}
