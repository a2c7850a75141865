package serialisation;

import blob.delaylisteners.DelayListener;
import com.google.protobuf.ByteString;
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

public final class ParameterOuterClass$Parameter extends GeneratedMessageLite<ParameterOuterClass$Parameter, ParameterOuterClass$Parameter.Builder> implements DelayListener {
    public static final int CATEGORIES_FIELD_NUMBER = 3;
    private static final ParameterOuterClass$Parameter DEFAULT_INSTANCE;
    public static final int INSI_FIELD_NUMBER = 4;
    public static final int KEY_FIELD_NUMBER = 1;
    private static volatile Parser<ParameterOuterClass$Parameter> PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 2;
    private int bitField0_;
    private Internal.ProtobufList<String> categories_;
    private boolean inSI_;
    private String key_ = "";
    private ConsoleValueOuterClass$ConsoleValue value_;

    public static final class Builder extends GeneratedMessageLite.Builder<ParameterOuterClass$Parameter, ParameterOuterClass$Parameter.Builder> implements DelayListener {
        public Builder() {
            super(ParameterOuterClass$Parameter.DEFAULT_INSTANCE);
        }

        public Builder setKey(String value) {
            copyOnWrite();
            instance.setKey(value);
            return this;
        }

        public Builder setValue(ConsoleValueOuterClass$ConsoleValue value) {
            copyOnWrite();
            instance.setValue(value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 2:
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\u0001\u0001\u0004\u0004\0\u0001\0\u0001\u0208\u0002\u1009\0\u0003\u021a\u0004\u0007", new Object[]{"bitField0_", "key_", "value_", "categories_", "inSI_"});
            case 3:
                return new ParameterOuterClass$Parameter();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (ParameterOuterClass$Parameter.class) {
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

    public final String getKey() {
        return this.key_;
    }

    public final void setKey(String value) {
        value.getClass();
        this.key_ = value;
    }

    private void setKeyBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.key_ = byteString.toStringUtf8();
    }

    private void clearKey() {
        this.key_ = getDefaultInstance().getKey();
    }

    public final ConsoleValueOuterClass$ConsoleValue getValue() {
        return this.value_ == null ? ConsoleValueOuterClass$ConsoleValue.getDefaultInstance() : this.value_;
    }

    public final void setValue(ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        this.value_ = value;
        this.bitField0_ |= 1;
    }

    private void mergeValue(ConsoleValueOuterClass$ConsoleValue value) {
        value.getClass();
        if (this.value_ == null || this.value_ == ConsoleValueOuterClass$ConsoleValue.getDefaultInstance()) {
            this.value_ = value;
        } else {
            GeneratedMessageLite.Builder newBuilder = ConsoleValueOuterClass$ConsoleValue.newBuilder(this.value_);
            newBuilder.mergeFrom(value);
            this.value_ = (ConsoleValueOuterClass$ConsoleValue) newBuilder.buildPartial();
        }
        this.bitField0_ |= 1;
    }

    private void clearValue() {
        this.value_ = null;
        this.bitField0_ &= -2;
    }

    private void ensureCategoriesIsMutable() {
        Internal.ProtobufList<String> list = this.categories_;
        if (!list.isModifiable()) {
            this.categories_ = GeneratedMessageLite.mutableCopy(list);
        }
    }

    private void setCategories(int index, String value) {
        value.getClass();
        ensureCategoriesIsMutable();
        this.categories_.set(index, value);
    }

    private void addCategories(String value) {
        value.getClass();
        ensureCategoriesIsMutable();
        this.categories_.add(value);
    }

    private void addAllCategories(Iterable<String> values) {
        ensureCategoriesIsMutable();
        AbstractMessageLite.addAll(values, this.categories_);
    }

    private void clearCategories() {
        this.categories_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addCategoriesBytes(ByteString byteString) {
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        ensureCategoriesIsMutable();
        this.categories_.add(byteString.toStringUtf8());
    }

    private void setInSI(boolean inSI) {
        this.inSI_ = inSI;
    }

    private void clearInSI() {
        this.inSI_ = false;
    }

    public final boolean hasValue() {
        return (this.bitField0_ & 1) != 0;
    }

    public final List<String> getCategoriesList() {
        return this.categories_;
    }

    public final int getCategoriesCount() {
        return this.categories_.size();
    }

    public final String getCategories(int index) {
        return this.categories_.get(index);
    }

    public final ByteString getCategoriesBytes(int index) {
        return ByteString.copyFromUtf8(this.categories_.get(index));
    }

    public final ByteString getKeyBytes() {
        return ByteString.copyFromUtf8(this.key_);
    }

    public final boolean getInSI() {
        return this.inSI_;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ParameterOuterClass$Parameter prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    static {
        ParameterOuterClass$Parameter defaultInstance = new ParameterOuterClass$Parameter();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ParameterOuterClass$Parameter.class, defaultInstance);
    }

    public static ParameterOuterClass$Parameter parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static ParameterOuterClass$Parameter parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static ParameterOuterClass$Parameter parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static ParameterOuterClass$Parameter parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static ParameterOuterClass$Parameter parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ParameterOuterClass$Parameter parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ParameterOuterClass$Parameter parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ParameterOuterClass$Parameter parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ParameterOuterClass$Parameter parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ParameterOuterClass$Parameter parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ParameterOuterClass$Parameter parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParameterOuterClass$Parameter parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    private ParameterOuterClass$Parameter() {
        Internal.ProtobufList<String> emptyList = GeneratedMessageLite.emptyProtobufList();
        this.categories_ = emptyList;
    }

    public static ParameterOuterClass$Parameter getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ParameterOuterClass$Parameter> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
