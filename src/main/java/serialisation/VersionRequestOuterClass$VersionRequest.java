/*
 * Defines an empty protobuf-lite message type that declares no fields of its own. A static
 * initializer creates and registers one shared default instance, and builders, parsers and the
 * dispatch in dynamicMethod all start from it. Each parseFrom and parseDelimitedFrom overload
 * passes its input kind to GeneratedMessageLite with that default instance as the prototype. The
 * parser behind them is created lazily on first request and then reused.
 */
package serialisation;

import com.google.protobuf.ByteString;
import com.google.protobuf.Parser;
import com.google.protobuf.MessageLiteOrBuilder;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;
import java.nio.ByteBuffer;

public final class VersionRequestOuterClass$VersionRequest extends GeneratedMessageLite<VersionRequestOuterClass$VersionRequest, VersionRequestOuterClass$VersionRequest.Builder> implements MessageLiteOrBuilder {
    /**
     * Assigned once in the static block. The Builder constructor, newBuilder and every parse call
     * read it, and class initialization guarantees it is set before any of them runs.
     */
    private static final VersionRequestOuterClass$VersionRequest DEFAULT_INSTANCE;
    /**
     * Stays null until dynamicMethod first builds it under the class lock. It is volatile so that
     * a parser stored by one thread is seen fully built by threads that read it outside the lock.
     */
    private static volatile Parser<VersionRequestOuterClass$VersionRequest> PARSER;

    public static final class Builder extends GeneratedMessageLite.Builder<VersionRequestOuterClass$VersionRequest, VersionRequestOuterClass$VersionRequest.Builder> implements MessageLiteOrBuilder {
        public Builder() {
            // Starts from the shared default instance; with no setters declared here, a builder
            // can only merge other messages in and then build.
            super(VersionRequestOuterClass$VersionRequest.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Dispatches on the ordinal of the requested MethodToInvoke; any ordinal without a case
        // reaches the default branch.
        switch (method.ordinal()) {
            case 0:
                // Reports the message as initialized, because it has no required fields to check.
                return (byte) 1;
            case 2:
                // Passes a null object array because there are no field names to bind.
                return newMessageInfo(DEFAULT_INSTANCE, "\0\0", null);
            case 3:
                return new VersionRequestOuterClass$VersionRequest();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // Uses double-checked locking: it reads the volatile once, then re-reads under the
                // lock, so two racing threads still store only one parser.
                Parser parser = PARSER;
                if (parser == null) {
                    synchronized (VersionRequestOuterClass$VersionRequest.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                // Throwing null raises a NullPointerException for unhandled methods.
                throw null;
        }
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(VersionRequestOuterClass$VersionRequest prototype) {
        // Seeds the new builder with the contents of the given prototype rather than an empty
        // message.
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    static {
        VersionRequestOuterClass$VersionRequest defaultInstance = new VersionRequestOuterClass$VersionRequest();
        DEFAULT_INSTANCE = defaultInstance;
        // Registering lets the library find the default instance from the class alone.
        GeneratedMessageLite.registerDefaultInstance(VersionRequestOuterClass$VersionRequest.class, defaultInstance);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistry);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can follow one another on one
     * stream; the plain InputStream overloads instead read the stream to its end.
     */
    public static VersionRequestOuterClass$VersionRequest parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static VersionRequestOuterClass$VersionRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static VersionRequestOuterClass$VersionRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Private, so instances come only from the static block, parsing, builders or the new-instance
     * case of dynamicMethod.
     */
    private VersionRequestOuterClass$VersionRequest() {
    }

    public static VersionRequestOuterClass$VersionRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<VersionRequestOuterClass$VersionRequest> parser() {
        // Returns the same lazily built parser that the parser case of dynamicMethod creates.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
