package serialisation;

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
import java.util.List;

public final class MeterIndexEventOuterClass$MeterIndexEvent extends GeneratedMessageLite<
    MeterIndexEventOuterClass$MeterIndexEvent, MeterIndexEventOuterClass$MeterIndexEvent.Builder> implements
        MessageLiteOrBuilder {
    private MeterIndexEventOuterClass$MeterIndexEvent() {
        meterIndex_ = emptyProtobufList();
    }

    public interface MeterIndexOrBuilder extends MessageLiteOrBuilder {
    }

    public static final class MeterIndex extends GeneratedMessageLite<MeterIndex, MeterIndex.Builder> implements
            MeterIndexOrBuilder {
        private MeterIndex() {
            pathType_ = "";
            meterType_ = "";
        }

        public static final int PATHTYPE_FIELD_NUMBER = 1;
        private String pathType_;

        public String getPathType() {
            return pathType_;
        }

        public ByteString getPathTypeBytes() {
            return ByteString.copyFromUtf8(pathType_);
        }

        private void setPathType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            pathType_ = value;
        }

        private void clearPathType() {
            pathType_ = getDefaultInstance().getPathType();
        }

        private void setPathTypeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            pathType_ = value.toStringUtf8();
        }

        public static final int PATHNUMBER_FIELD_NUMBER = 2;
        private int pathNumber_;

        public int getPathNumber() {
            return pathNumber_;
        }

        private void setPathNumber(int value) {

            pathNumber_ = value;
        }

        private void clearPathNumber() {

            pathNumber_ = 0;
        }

        public static final int METERTYPE_FIELD_NUMBER = 3;
        private String meterType_;

        public String getMeterType() {
            return meterType_;
        }

        public ByteString getMeterTypeBytes() {
            return ByteString.copyFromUtf8(meterType_);
        }

        private void setMeterType(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            meterType_ = value;
        }

        private void clearMeterType() {
            meterType_ = getDefaultInstance().getMeterType();
        }

        private void setMeterTypeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            meterType_ = value.toStringUtf8();
        }

        public static final int INDEX_FIELD_NUMBER = 4;
        private int index_;

        public int getIndex() {
            return index_;
        }

        private void setIndex(int value) {

            index_ = value;
        }

        private void clearIndex() {

            index_ = 0;
        }

        public static MeterIndex parseFrom(InputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MeterIndex parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MeterIndex parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MeterIndex parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MeterIndex parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static MeterIndex parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MeterIndex parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static MeterIndex parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static MeterIndex parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MeterIndex parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MeterIndex parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static MeterIndex parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static MeterIndex getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(MeterIndex prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<MeterIndex> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<MeterIndex, Builder>
                implements MeterIndexOrBuilder {
            public Builder() {
                super(DEFAULT_INSTANCE);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            // Dispatch on the position of the requested operation in MethodToInvoke
            switch (method.ordinal()) {
                case 0: {
                    return (byte) 1;
                }
                case 2: {
                    Object[] objects = new Object[] {"pathType_", "pathNumber_", "meterType_", "index_"};
                    return newMessageInfo(DEFAULT_INSTANCE,
                            "\0\u0004\0\0\u0001\u0004\u0004\0\0\0\u0001\u0208\u0002\u0004\u0003\u0208\u0004\u0004",
                            objects);
                }
                case 3: {
                    return new MeterIndex();
                }
                case 4: {
                    return new Builder();
                }
                case 5: {
                    return DEFAULT_INSTANCE;
                }
                case 6: {
                    Parser<MeterIndex> parser = PARSER;
                    if (parser == null) {
                        synchronized (MeterIndex.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            throw null;
        }

        private static volatile Parser<MeterIndex> PARSER;
        private static final MeterIndex DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new MeterIndex();
            GeneratedMessageLite.registerDefaultInstance(MeterIndex.class, DEFAULT_INSTANCE);
        }
    }

    public static final int METERINDEX_FIELD_NUMBER = 1;
    private Internal.ProtobufList<MeterIndex> meterIndex_;

    public List<MeterIndex> getMeterIndexList() {
        return meterIndex_;
    }

    public List<? extends MeterIndexOrBuilder> getMeterIndexOrBuilderList() {
        return meterIndex_;
    }

    public int getMeterIndexCount() {
        return meterIndex_.size();
    }

    public MeterIndex getMeterIndex(int index) {
        return meterIndex_.get(index);
    }

    public MeterIndexOrBuilder getMeterIndexOrBuilder(
            int index) {
        return meterIndex_.get(index);
    }

    private void ensureMeterIndexIsMutable() {
        Internal.ProtobufList<MeterIndex> tmp = meterIndex_;
        if (!tmp.isModifiable()) {
            meterIndex_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setMeterIndex(
            int index, MeterIndex value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMeterIndexIsMutable();
        meterIndex_.set(index, value);
    }

    private void addMeterIndex(MeterIndex value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMeterIndexIsMutable();
        meterIndex_.add(value);
    }

    private void addMeterIndex(
            int index, MeterIndex value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureMeterIndexIsMutable();
        meterIndex_.add(index, value);
    }

    private void addAllMeterIndex(
            Iterable<? extends MeterIndex> values) {
        ensureMeterIndexIsMutable();
        AbstractMessageLite.addAll(
                values, meterIndex_);
    }

    private void clearMeterIndex() {
        meterIndex_ = emptyProtobufList();
    }

    private void removeMeterIndex(int index) {
        ensureMeterIndexIsMutable();
        meterIndex_.remove(index);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(
            InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent parseFrom(byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static MeterIndexEventOuterClass$MeterIndexEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(MeterIndexEventOuterClass$MeterIndexEvent prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static Parser<MeterIndexEventOuterClass$MeterIndexEvent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static final class Builder
            extends GeneratedMessageLite.Builder<MeterIndexEventOuterClass$MeterIndexEvent, Builder>
            implements MessageLiteOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        // Dispatch on the position of the requested operation in MethodToInvoke
        switch (method.ordinal()) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objects = new Object[] {"meterIndex_", MeterIndex.class};
                return newMessageInfo(DEFAULT_INSTANCE,
                        "\0\u0001\0\0\u0001\u0001\u0001\0\u0001\0\u0001\u001b", objects);
            }
            case 3: {
                return new MeterIndexEventOuterClass$MeterIndexEvent();
            }
            case 4: {
                return new Builder();
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                Parser<MeterIndexEventOuterClass$MeterIndexEvent> parser = PARSER;
                if (parser == null) {
                    synchronized (MeterIndexEventOuterClass$MeterIndexEvent.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
        }
        throw null;
    }

    private static volatile Parser<MeterIndexEventOuterClass$MeterIndexEvent> PARSER;
    private static final MeterIndexEventOuterClass$MeterIndexEvent DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new MeterIndexEventOuterClass$MeterIndexEvent();
        GeneratedMessageLite.registerDefaultInstance(MeterIndexEventOuterClass$MeterIndexEvent.class, DEFAULT_INSTANCE);
    }
}
