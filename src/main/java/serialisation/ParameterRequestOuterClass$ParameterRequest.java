package serialisation;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * Asks the console for the parameter that the identifier names, and whether to be notified of its
 * changes.
 */
public final class ParameterRequestOuterClass$ParameterRequest extends GeneratedMessageLite<ParameterRequestOuterClass$ParameterRequest, ParameterRequestOuterClass$ParameterRequest.Builder> implements MessageLiteOrBuilder {
    public static final int CONTEXTID_FIELD_NUMBER = 1;
    public static final int SUBSCRIBE_FIELD_NUMBER = 2;
    public static final int IDENTIFIER_FIELD_NUMBER = 3;
    private static final ParameterRequestOuterClass$ParameterRequest DEFAULT_INSTANCE;
    private static volatile Parser<ParameterRequestOuterClass$ParameterRequest> PARSER;
    private int contextID_;
    private Subscribe subscribe_;
    private Identifier identifier_;

    /** Whether changes of the parameter are to be sent. */
    public static final class Subscribe extends GeneratedMessageLite<Subscribe, Subscribe.Builder> implements MessageLiteOrBuilder {
        private static final Subscribe DEFAULT_INSTANCE;
        private static volatile Parser<Subscribe> PARSER;
        private boolean notify_;

        public static final class Builder extends GeneratedMessageLite.Builder<Subscribe, Builder> implements MessageLiteOrBuilder {
            public Builder() {
                super(Subscribe.DEFAULT_INSTANCE);
            }

            public Builder setNotify(boolean value) {
                copyOnWrite();
                instance.notify_ = value;
                return this;
            }
        }

        private Subscribe() {
        }

        static {
            Subscribe defaultInstance = new Subscribe();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(Subscribe.class, defaultInstance);
        }

        public boolean getNotify() {
            return this.notify_;
        }

        public static Subscribe getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method.ordinal()) {
                case 0:
                    return (byte) 1;
                case 1:
                    return null;
                case 2:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007", new Object[]{"notify_"});
                case 3:
                    return new Subscribe();
                case 4:
                    return new Builder();
                case 5:
                    return DEFAULT_INSTANCE;
                case 6:
                    Parser<Subscribe> parser = PARSER;
                    if (parser == null) {
                        synchronized (Subscribe.class) {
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

    /** The key of the requested parameter. */
    public static final class Identifier extends GeneratedMessageLite<Identifier, Identifier.Builder> implements MessageLiteOrBuilder {
        private static final Identifier DEFAULT_INSTANCE;
        private static volatile Parser<Identifier> PARSER;
        private String key_ = "";

        public static final class Builder extends GeneratedMessageLite.Builder<Identifier, Builder> implements MessageLiteOrBuilder {
            public Builder() {
                super(Identifier.DEFAULT_INSTANCE);
            }

            public Builder setKey(String value) {
                value.getClass();
                copyOnWrite();
                instance.key_ = value;
                return this;
            }
        }

        private Identifier() {
        }

        static {
            Identifier defaultInstance = new Identifier();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(Identifier.class, defaultInstance);
        }

        public String getKey() {
            return this.key_;
        }

        public static Identifier getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method.ordinal()) {
                case 0:
                    return (byte) 1;
                case 1:
                    return null;
                case 2:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"key_"});
                case 3:
                    return new Identifier();
                case 4:
                    return new Builder();
                case 5:
                    return DEFAULT_INSTANCE;
                case 6:
                    Parser<Identifier> parser = PARSER;
                    if (parser == null) {
                        synchronized (Identifier.class) {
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

    public static final class Builder extends GeneratedMessageLite.Builder<ParameterRequestOuterClass$ParameterRequest, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(ParameterRequestOuterClass$ParameterRequest.DEFAULT_INSTANCE);
        }

        public Builder setContextID(int value) {
            copyOnWrite();
            instance.contextID_ = value;
            return this;
        }

        public Builder setSubscribe(Subscribe value) {
            value.getClass();
            copyOnWrite();
            instance.subscribe_ = value;
            return this;
        }

        public Builder setIdentifier(Identifier value) {
            value.getClass();
            copyOnWrite();
            instance.identifier_ = value;
            return this;
        }
    }

    private ParameterRequestOuterClass$ParameterRequest() {
    }

    static {
        ParameterRequestOuterClass$ParameterRequest defaultInstance = new ParameterRequestOuterClass$ParameterRequest();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ParameterRequestOuterClass$ParameterRequest.class, defaultInstance);
    }

    public int getContextID() {
        return this.contextID_;
    }

    public Subscribe getSubscribe() {
        return this.subscribe_ == null ? Subscribe.getDefaultInstance() : this.subscribe_;
    }

    public Identifier getIdentifier() {
        return this.identifier_ == null ? Identifier.getDefaultInstance() : this.identifier_;
    }

    public static ParameterRequestOuterClass$ParameterRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ParameterRequestOuterClass$ParameterRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ParameterRequestOuterClass$ParameterRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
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
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0002\t\u0003\t",
                        new Object[]{"contextID_", "subscribe_", "identifier_"});
            case 3:
                return new ParameterRequestOuterClass$ParameterRequest();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<ParameterRequestOuterClass$ParameterRequest> parser = PARSER;
                if (parser == null) {
                    synchronized (ParameterRequestOuterClass$ParameterRequest.class) {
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
