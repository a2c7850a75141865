package serialisation;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

/**
 * The envelope of every message to and from the console: a parameter event or a parameter
 * request.
 */
public final class EventOuterClass$Event extends GeneratedMessageLite<EventOuterClass$Event, EventOuterClass$Event.Builder> implements MessageLiteOrBuilder {
    public static final int PARAMETEREVENT_FIELD_NUMBER = 1;
    public static final int PARAMETERREQUEST_FIELD_NUMBER = 2;
    private static final EventOuterClass$Event DEFAULT_INSTANCE;
    private static volatile Parser<EventOuterClass$Event> PARSER;
    /** The field number of the event that is set, 0 for none. */
    private int eventCase_ = 0;
    private Object event_;

    public static final class Builder extends GeneratedMessageLite.Builder<EventOuterClass$Event, Builder> implements MessageLiteOrBuilder {
        public Builder() {
            super(EventOuterClass$Event.DEFAULT_INSTANCE);
        }

        public Builder setParameterEvent(ParameterEventOuterClass$ParameterEvent value) {
            copyOnWrite();
            instance.setParameterEvent(value);
            return this;
        }

        public Builder setParameterRequest(ParameterRequestOuterClass$ParameterRequest value) {
            copyOnWrite();
            instance.setParameterRequest(value);
            return this;
        }
    }

    private EventOuterClass$Event() {
    }

    static {
        EventOuterClass$Event defaultInstance = new EventOuterClass$Event();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(EventOuterClass$Event.class, defaultInstance);
    }

    public boolean hasParameterEvent() {
        return this.eventCase_ == PARAMETEREVENT_FIELD_NUMBER;
    }

    public ParameterEventOuterClass$ParameterEvent getParameterEvent() {
        return hasParameterEvent() ? (ParameterEventOuterClass$ParameterEvent) this.event_ : ParameterEventOuterClass$ParameterEvent.getDefaultInstance();
    }

    public final void setParameterEvent(ParameterEventOuterClass$ParameterEvent value) {
        value.getClass();
        this.event_ = value;
        this.eventCase_ = PARAMETEREVENT_FIELD_NUMBER;
    }

    public boolean hasParameterRequest() {
        return this.eventCase_ == PARAMETERREQUEST_FIELD_NUMBER;
    }

    public ParameterRequestOuterClass$ParameterRequest getParameterRequest() {
        return hasParameterRequest() ? (ParameterRequestOuterClass$ParameterRequest) this.event_ : ParameterRequestOuterClass$ParameterRequest.getDefaultInstance();
    }

    public final void setParameterRequest(ParameterRequestOuterClass$ParameterRequest value) {
        value.getClass();
        this.event_ = value;
        this.eventCase_ = PARAMETERREQUEST_FIELD_NUMBER;
    }

    public static EventOuterClass$Event getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<EventOuterClass$Event> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static EventOuterClass$Event parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static EventOuterClass$Event parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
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
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001<\u0000\u0002<\u0000",
                        new Object[]{"event_", "eventCase_", ParameterEventOuterClass$ParameterEvent.class, ParameterRequestOuterClass$ParameterRequest.class});
            case 3:
                return new EventOuterClass$Event();
            case 4:
                return new Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                Parser<EventOuterClass$Event> parser = PARSER;
                if (parser == null) {
                    synchronized (EventOuterClass$Event.class) {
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
