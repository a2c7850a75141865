package serialisation;

import com.google.protobuf.ByteString;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import blob.delaylisteners.DelayListener;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ParameterEventOuterClass$ParameterEvent extends GeneratedMessageLite<ParameterEventOuterClass$ParameterEvent, ParameterEventOuterClass$ParameterEvent.Builder> implements MessageLiteOrBuilder {
    public static final int CONTEXTID_FIELD_NUMBER = 1;
    private static final ParameterEventOuterClass$ParameterEvent DEFAULT_INSTANCE;
    public static final int PARAMETERS_FIELD_NUMBER = 2;
    private static volatile Parser<ParameterEventOuterClass$ParameterEvent> PARSER;
    private int contextID_;
    private Internal.ProtobufList<ParameterOuterClass$Parameter> parameters_ = GeneratedMessageLite.emptyProtobufList();

    public static final class Builder extends GeneratedMessageLite.Builder<ParameterEventOuterClass$ParameterEvent, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ParameterEventOuterClass$ParameterEvent.DEFAULT_INSTANCE);
        }

        public Builder setContextID(int value) {
            copyOnWrite();
            instance.setContextID(value);
            return this;
        }

        public Builder addParameters(ParameterOuterClass$Parameter parameter) {
            copyOnWrite();
            instance.addParameters(parameter);
            return this;
        }
    }

    private ParameterEventOuterClass$ParameterEvent() {
    }

    static {
        ParameterEventOuterClass$ParameterEvent defaultInstance = new ParameterEventOuterClass$ParameterEvent();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ParameterEventOuterClass$ParameterEvent.class, defaultInstance);
    }

    public final void setContextID(int value) {
        this.contextID_ = value;
    }

    private void clearContextID() {
        this.contextID_ = 0;
    }

    public int getContextID() {
        return this.contextID_;
    }

    private void ensureParametersIsMutable() {
        Internal.ProtobufList<ParameterOuterClass$Parameter> parameters = this.parameters_;
        if (parameters.isModifiable()) {
            return;
        }
        this.parameters_ = GeneratedMessageLite.mutableCopy(parameters);
    }

    public List<ParameterOuterClass$Parameter> getParametersList() {
        return this.parameters_;
    }

    public List<? extends DelayListener> getParametersOrBuilderList() {
        return this.parameters_;
    }

    public int getParametersCount() {
        return this.parameters_.size();
    }

    public ParameterOuterClass$Parameter getParameters(int index) {
        return this.parameters_.get(index);
    }

    public DelayListener getParametersOrBuilder(int index) {
        return this.parameters_.get(index);
    }

    private void setParameters(int index, ParameterOuterClass$Parameter parameter) {
        parameter.getClass();
        ensureParametersIsMutable();
        this.parameters_.set(index, parameter);
    }

    public final void addParameters(ParameterOuterClass$Parameter parameter) {
        parameter.getClass();
        ensureParametersIsMutable();
        this.parameters_.add(parameter);
    }

    private void addAllParameters(Iterable<? extends ParameterOuterClass$Parameter> values) {
        ensureParametersIsMutable();
        AbstractMessageLite.addAll(values, this.parameters_);
    }

    private void addParameters(int index, ParameterOuterClass$Parameter parameter) {
        parameter.getClass();
        ensureParametersIsMutable();
        this.parameters_.add(index, parameter);
    }

    private void clearParameters() {
        this.parameters_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void removeParameters(int index) {
        ensureParametersIsMutable();
        this.parameters_.remove(index);
    }

    public static ParameterEventOuterClass$ParameterEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ParameterEventOuterClass$ParameterEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ParameterEventOuterClass$ParameterEvent parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ParameterEventOuterClass$ParameterEvent parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(CodedInputStream codedInput) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput);
    }

    public static ParameterEventOuterClass$ParameterEvent parseFrom(CodedInputStream codedInput, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInput, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ParameterEventOuterClass$ParameterEvent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Answers the lite runtime's requests, selected by the MethodToInvoke ordinal
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\0\u0002\0\0\u0001\u0002\u0002\0\u0001\0\u0001\u000b\u0002\u001b", new Object[]{"contextID_", "parameters_", ParameterOuterClass$Parameter.class});
            case 3:
                return new ParameterEventOuterClass$ParameterEvent();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ParameterEventOuterClass$ParameterEvent> limiterStage = PARSER;
                if (limiterStage == null) {
                    synchronized (ParameterEventOuterClass$ParameterEvent.class) {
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
