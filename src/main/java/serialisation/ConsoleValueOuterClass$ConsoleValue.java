package serialisation;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * One console value: exactly one of an int32, a float, a string, a bool, an enum key, a path
 * (SubKey), a list or a map of further values.
 */
public final class ConsoleValueOuterClass$ConsoleValue extends GeneratedMessageLite<ConsoleValueOuterClass$ConsoleValue, ConsoleValueOuterClass$ConsoleValue.Builder> implements SerialisationOrBuilder {
    public static final int INT32_FIELD_NUMBER = 1;
    public static final int FLOAT_FIELD_NUMBER = 2;
    public static final int STRING_FIELD_NUMBER = 3;
    public static final int BOOL_FIELD_NUMBER = 4;
    public static final int KEY_FIELD_NUMBER = 5;
    public static final int PATHTYPE_FIELD_NUMBER = 6;
    public static final int LIST_FIELD_NUMBER = 7;
    public static final int MAP_FIELD_NUMBER = 8;
    private static final ConsoleValueOuterClass$ConsoleValue DEFAULT_INSTANCE;
    private static volatile Parser<ConsoleValueOuterClass$ConsoleValue> PARSER;
    /** The field number of the value that is set, 0 for none. */
    private int valueCase_ = 0;
    private Object value_;

    public static final class Builder extends GeneratedMessageLite.Builder<ConsoleValueOuterClass$ConsoleValue, Builder> implements SerialisationOrBuilder {
        public Builder() {
            super(ConsoleValueOuterClass$ConsoleValue.DEFAULT_INSTANCE);
        }

        public Builder setInt32(int value) {
            copyOnWrite();
            instance.setInt32(value);
            return this;
        }

        public Builder setFloat(float value) {
            copyOnWrite();
            instance.setFloat(value);
            return this;
        }

        public Builder setString(String value) {
            copyOnWrite();
            instance.setString(value);
            return this;
        }

        public Builder setBool(boolean value) {
            copyOnWrite();
            instance.setBool(value);
            return this;
        }

        public Builder setKey(String value) {
            copyOnWrite();
            instance.setKey(value);
            return this;
        }

        public Builder setPathType(KeyOuterClass$SubKey value) {
            copyOnWrite();
            instance.setPathType(value);
            return this;
        }

        public Builder setList(ConsoleValueOuterClass$ConsoleValueList value) {
            copyOnWrite();
            instance.setList(value);
            return this;
        }

        public Builder setMap(ConsoleValueOuterClass$ConsoleValueMap value) {
            copyOnWrite();
            instance.setMap(value);
            return this;
        }

        public ConsoleValueOuterClass$ConsoleValueMap getMap() {
            return instance.getMap();
        }
    }

    private ConsoleValueOuterClass$ConsoleValue() {
    }

    static {
        ConsoleValueOuterClass$ConsoleValue defaultInstance = new ConsoleValueOuterClass$ConsoleValue();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ConsoleValueOuterClass$ConsoleValue.class, defaultInstance);
    }

    private void set(int fieldNumber, Object value) {
        value.getClass();
        this.valueCase_ = fieldNumber;
        this.value_ = value;
    }

    public boolean hasInt32() {
        return this.valueCase_ == INT32_FIELD_NUMBER;
    }

    public int getInt32() {
        return hasInt32() ? (Integer) this.value_ : 0;
    }

    public final void setInt32(int value) {
        set(INT32_FIELD_NUMBER, value);
    }

    public boolean hasFloat() {
        return this.valueCase_ == FLOAT_FIELD_NUMBER;
    }

    public float getFloat() {
        return hasFloat() ? (Float) this.value_ : 0.0f;
    }

    public final void setFloat(float value) {
        set(FLOAT_FIELD_NUMBER, value);
    }

    public boolean hasString() {
        return this.valueCase_ == STRING_FIELD_NUMBER;
    }

    public String getString() {
        return hasString() ? (String) this.value_ : "";
    }

    public final void setString(String value) {
        set(STRING_FIELD_NUMBER, value);
    }

    public boolean hasBool() {
        return this.valueCase_ == BOOL_FIELD_NUMBER;
    }

    public boolean getBool() {
        return hasBool() && (Boolean) this.value_;
    }

    public final void setBool(boolean value) {
        set(BOOL_FIELD_NUMBER, value);
    }

    public boolean hasKey() {
        return this.valueCase_ == KEY_FIELD_NUMBER;
    }

    public String getKey() {
        return hasKey() ? (String) this.value_ : "";
    }

    public final void setKey(String value) {
        set(KEY_FIELD_NUMBER, value);
    }

    public boolean hasPathType() {
        return this.valueCase_ == PATHTYPE_FIELD_NUMBER;
    }

    public KeyOuterClass$SubKey getPathType() {
        return hasPathType() ? (KeyOuterClass$SubKey) this.value_ : KeyOuterClass$SubKey.getDefaultInstance();
    }

    public final void setPathType(KeyOuterClass$SubKey value) {
        set(PATHTYPE_FIELD_NUMBER, value);
    }

    public boolean hasList() {
        return this.valueCase_ == LIST_FIELD_NUMBER;
    }

    public ConsoleValueOuterClass$ConsoleValueList getList() {
        return hasList() ? (ConsoleValueOuterClass$ConsoleValueList) this.value_ : ConsoleValueOuterClass$ConsoleValueList.getDefaultInstance();
    }

    public final void setList(ConsoleValueOuterClass$ConsoleValueList value) {
        set(LIST_FIELD_NUMBER, value);
    }

    public boolean hasMap() {
        return this.valueCase_ == MAP_FIELD_NUMBER;
    }

    public ConsoleValueOuterClass$ConsoleValueMap getMap() {
        return hasMap() ? (ConsoleValueOuterClass$ConsoleValueMap) this.value_ : ConsoleValueOuterClass$ConsoleValueMap.getDefaultInstance();
    }

    public final void setMap(ConsoleValueOuterClass$ConsoleValueMap value) {
        set(MAP_FIELD_NUMBER, value);
    }

    public static ConsoleValueOuterClass$ConsoleValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ConsoleValueOuterClass$ConsoleValue> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ConsoleValueOuterClass$ConsoleValue prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConsoleValueOuterClass$ConsoleValue parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Answers the lite runtime's requests, selected by the MethodToInvoke ordinal
        switch (method.ordinal()) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\b\u0001\u0000\u0001\b\b\u0000\u0000\u0000\u00017\u0000\u00024\u0000\u0003\u023b\u0000\u0004:\u0000\u0005\u023b\u0000\u0006<\u0000\u0007<\u0000\b<\u0000",
                        new Object[]{"value_", "valueCase_", KeyOuterClass$SubKey.class, ConsoleValueOuterClass$ConsoleValueList.class, ConsoleValueOuterClass$ConsoleValueMap.class});
            case 3:
                return new ConsoleValueOuterClass$ConsoleValue();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ConsoleValueOuterClass$ConsoleValue> parser = PARSER;
                if (parser == null) {
                    synchronized (ConsoleValueOuterClass$ConsoleValue.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
