package serialisation;

import com.google.protobuf.ByteString;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class MeterIndexRequestOuterClass$MeterIndexRequest extends GeneratedMessageLite<MeterIndexRequestOuterClass$MeterIndexRequest, MeterIndexRequestOuterClass$MeterIndexRequest.Builder> implements MessageLiteOrBuilder {
    private static final MeterIndexRequestOuterClass$MeterIndexRequest DEFAULT_INSTANCE;
    public static final int METERTYPE_FIELD_NUMBER = 3;
    private static volatile Parser<MeterIndexRequestOuterClass$MeterIndexRequest> PARSER = null;
    public static final int PATHNUMBER_FIELD_NUMBER = 2;
    public static final int PATHTYPE_FIELD_NUMBER = 1;
    private int pathNumber_;
    private String pathType_ = "";
    private String meterType_ = "";

    private MeterIndexRequestOuterClass$MeterIndexRequest() {
    }

    static {
        MeterIndexRequestOuterClass$MeterIndexRequest defaultInstance = new MeterIndexRequestOuterClass$MeterIndexRequest();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(MeterIndexRequestOuterClass$MeterIndexRequest.class, defaultInstance);
    }

    private void setPathType(String value) {
        value.getClass();
        this.pathType_ = value;
    }

    private void setPathTypeBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.pathType_ = byteString.toStringUtf8();
    }

    private void clearPathType() {
        this.pathType_ = getDefaultInstance().getPathType();
    }

    private void setPathNumber(int value) {
        this.pathNumber_ = value;
    }

    private void clearPathNumber() {
        this.pathNumber_ = 0;
    }

    private void setMeterType(String value) {
        value.getClass();
        this.meterType_ = value;
    }

    private void setMeterTypeBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.meterType_ = byteString.toStringUtf8();
    }

    private void clearMeterType() {
        this.meterType_ = getDefaultInstance().getMeterType();
    }

    public String getPathType() {
        return this.pathType_;
    }

    public ByteString getPathTypeBytes() {
        return ByteString.copyFromUtf8(this.pathType_);
    }

    public int getPathNumber() {
        return this.pathNumber_;
    }

    public String getMeterType() {
        return this.meterType_;
    }

    public ByteString getMeterTypeBytes() {
        return ByteString.copyFromUtf8(this.meterType_);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MeterIndexRequestOuterClass$MeterIndexRequest> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(CodedInputStream codedInput) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static MeterIndexRequestOuterClass$MeterIndexRequest parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(MeterIndexRequestOuterClass$MeterIndexRequest prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MeterIndexRequestOuterClass$MeterIndexRequest, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(MeterIndexRequestOuterClass$MeterIndexRequest.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Answers the lite runtime's requests, selected by the MethodToInvoke ordinal
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0003\0\0\u0001\u0003\u0003\0\0\0\u0001\u0208\u0002\u0004\u0003\u0208", new Object[]{"pathType_", "pathNumber_", "meterType_"});
            case 3:
                return new MeterIndexRequestOuterClass$MeterIndexRequest();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<MeterIndexRequestOuterClass$MeterIndexRequest> limiterStage = PARSER;
                if (limiterStage == null) {
                    synchronized (MeterIndexRequestOuterClass$MeterIndexRequest.class) {
                        limiterStage = PARSER;
                        if (limiterStage == null) {
                            limiterStage = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = limiterStage;
                        }
                    }
                }
                return limiterStage;
            default:
                throw new NullPointerException();
        }
    }
}
