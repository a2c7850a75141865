/*
 * A lite message with two integer fields and a payload oneof of three kinds. The static setters
 * write the fields directly and mark a presence bit or the oneof case. The runtime calls
 * dynamicMethod with a code to get the default instance, builders, new instances and schema info.
 */
package blob.proto;

public final class ConfigMessage extends LiteMessage
        implements MessageOrBuilder {

    // Which payload oneofValue holds: 2 config, 3 state, 4 settings, 0 none
    private int oneofCase = 0;
    private Object oneofValue;

    public static void setKindIndex(ConfigMessage message, int value) {
        // Bit 0x1 records that the kind was set, and bit 0x2 records the value flags.
        message.presenceBits |= 0x00000001;
        // Stored zero-based: a value of 1 is kept as 0.
        message.kindIndex_ = value - 1;
    }

    public static void setValueFlags(ConfigMessage message, ValueFlag value) {
        // Keeps the enum's number rather than the enum object.
        message.valueFlags_ = value.number;
        message.presenceBits |= 0x00000002;
    }

    public static void setConfigPayload(ConfigMessage message, ConfigPayload value) {
        // Each payload setter replaces whatever payload was held before, since only one case is
        // stored at a time.
        message.oneofValue = value;
        message.oneofCase = 2;
    }

    public static void setStatePayload(ConfigMessage message, StatePayload value) {
        message.oneofValue = value;
        message.oneofCase = 3;
    }

    public static void setSettingsPayload(ConfigMessage message, SettingsPayload value) {
        message.oneofValue = value;
        message.oneofCase = 4;
    }


    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }


    @Override
    public final Object dynamicMethod(int method) {
        // Codes are shifted down by one: code 1 returns the byte 1, 3 the schema info, 4 a new
        // message, 5 a builder and 6 the default instance. Any other code reaches throw null,
        // which raises a NullPointerException.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 5:
                return DEFAULT_INSTANCE;
            case 4:
                return new ConfigMessageBuilder(DEFAULT_INSTANCE);
            case 2: {
                Object[] objects = new Object[]{
                        "",
                        "",
                        "",
                        "",
                        KindVerifier.INSTANCE,
                        ConfigPayload.class,
                        StatePayload.class,
                        SettingsPayload.class,
                        "",
                        ValueFlagVerifier.INSTANCE
                };
                String info =
                        "";
                return new RawMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case 3:
                return new ConfigMessage();
        }
        throw null;
    }

    private static final ConfigMessage DEFAULT_INSTANCE;

    static {
        // Created and registered once at class load, before newBuilder or dynamicMethod can use
        // it.
        DEFAULT_INSTANCE = new ConfigMessage();
        LiteMessage.registerDefaultInstance(
                ConfigMessage.class, DEFAULT_INSTANCE);
    }

    private int presenceBits;
    private int kindIndex_;
    private int valueFlags_;

    public final SettingsPayload getSettings() {
        // When another payload or none is set, this returns the settings default instance rather
        // than null.
        return oneofCase == 4
                ? (SettingsPayload) oneofValue
                : SettingsPayload.getDefaultInstance();
    }

}
