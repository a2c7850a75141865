/*
 * Immutable entry in the event table: a display name, the numeric code Control uses, the raw
 * maximum value and an optional EventOption naming the second value with its own maximum.
 */
package blob.control3;

public final class EventType {
    public final String name;
    public final int type;
    public final int maxValue;
    public final EventOption option;

    public static final class EventOption {
        public final String name;
        public final int maxValue;

        public EventOption(String name, int maxValue) {
            this.name = name;
            this.maxValue = maxValue;
        }
    }

    public EventType(String name, int type, int maxValue, EventOption eventOption) {
        this.name = name;
        this.type = type;
        this.maxValue = maxValue;
        this.option = eventOption;
    }

}
