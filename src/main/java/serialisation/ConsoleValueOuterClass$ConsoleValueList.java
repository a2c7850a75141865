package serialisation;

import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ConsoleValueOuterClass$ConsoleValueList extends GeneratedMessageLite<ConsoleValueOuterClass$ConsoleValueList, ConsoleValueOuterClass$ConsoleValueList
.ConsoleValueListBuilder> implements MessageLiteOrBuilder {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    private static final ConsoleValueOuterClass$ConsoleValueList DEFAULT_INSTANCE;
    private static volatile Parser<ConsoleValueOuterClass$ConsoleValueList> PARSER;
    private Internal.ProtobufList<ConsoleValueOuterClass$ConsoleValue> contents_;

    public static final class ConsoleValueListBuilder extends GeneratedMessageLite.Builder<ConsoleValueOuterClass$ConsoleValueList, ConsoleValueOuterClass$ConsoleValueList
    .ConsoleValueListBuilder> implements MessageLiteOrBuilder {
        public ConsoleValueListBuilder() {
            super(ConsoleValueOuterClass$ConsoleValueList.DEFAULT_INSTANCE);
        }

        public int getContentsCount() {
            return instance.getContentsCount();
        }

        public ConsoleValueOuterClass$ConsoleValue getContents(int index) {
            return instance.getContents(index);
        }

        public ConsoleValueListBuilder addContents(ConsoleValueOuterClass$ConsoleValue value) {
            copyOnWrite();
            instance.addContents(value);
            return this;
        }

        public ConsoleValueListBuilder addContents(int index, ConsoleValueOuterClass$ConsoleValue value) {
            copyOnWrite();
            instance.addContents(index, value);
            return this;
        }

        public ConsoleValueListBuilder removeContents(int index) {
            copyOnWrite();
            instance.removeContents(index);
            return this;
        }
    }

    public static void setContents(ConsoleValueOuterClass$ConsoleValueList list, int index,
            ConsoleValueOuterClass$ConsoleValue value) {
        list.setContents(index, value);
    }

    public static void addAllContents(ConsoleValueOuterClass$ConsoleValueList list, Iterable values) {
        list.addAllContents(values);
    }

    public static void clearContents(ConsoleValueOuterClass$ConsoleValueList list) {
        list.clearContents();
    }

    private void addAllContents(Iterable<? extends ConsoleValueOuterClass$ConsoleValue> values) {
        ensureContentsIsMutable();
        AbstractMessageLite.addAll(values, this.contents_);
    }

    public final void addContents(ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        ensureContentsIsMutable();
        this.contents_.add(value);
    }

    private void clearContents() {
        this.contents_ = emptyProtobufList();
    }

    private void ensureContentsIsMutable() {
        Internal.ProtobufList<ConsoleValueOuterClass$ConsoleValue> tmp = this.contents_;
        if (!tmp.isModifiable()) {
            this.contents_ = mutableCopy(tmp);
        }
    }

    public static ConsoleValueOuterClass$ConsoleValueList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder newBuilder() {
        return (ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Parser<ConsoleValueOuterClass$ConsoleValueList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public final void removeContents(int index) {
        ensureContentsIsMutable();
        this.contents_.remove(index);
    }

    private void setContents(int index, ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        ensureContentsIsMutable();
        this.contents_.set(index, value);
    }

    // Dispatches on the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objects = new Object[]{"contents_", ConsoleValueOuterClass$ConsoleValue.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b",
                        objects);
            case 3:
                return new ConsoleValueOuterClass$ConsoleValueList();
            case 4:
                return new ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ConsoleValueOuterClass$ConsoleValueList> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsoleValueOuterClass$ConsoleValueList.class) {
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

    public ConsoleValueOuterClass$ConsoleValue getContents(int index) {
        return this.contents_.get(index);
    }

    public int getContentsCount() {
        return this.contents_.size();
    }

    public List<ConsoleValueOuterClass$ConsoleValue> getContentsList() {
        return this.contents_;
    }

    public SerialisationOrBuilder getContentsOrBuilder(int index) {
        return this.contents_.get(index);
    }

    public List<? extends SerialisationOrBuilder> getContentsOrBuilderList() {
        return this.contents_;
    }

    public static ConsoleValueOuterClass$ConsoleValueList.ConsoleValueListBuilder newBuilder(ConsoleValueOuterClass$ConsoleValueList prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(com.google.protobuf.CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public final void addContents(int index, ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        ensureContentsIsMutable();
        this.contents_.add(index, value);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(com.google.protobuf.ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValueList parseFrom(com.google.protobuf.ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    static {
        ConsoleValueOuterClass$ConsoleValueList defaultInstance = new ConsoleValueOuterClass$ConsoleValueList();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ConsoleValueOuterClass$ConsoleValueList.class, defaultInstance);
    }

    private ConsoleValueOuterClass$ConsoleValueList() {
        this.contents_ = emptyProtobufList();
    }
}
