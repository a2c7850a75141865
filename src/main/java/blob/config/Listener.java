package blob.config;

/**
 * Receives the fields of a node reply, one at a time, with the field's index; index 0 is the
 * address that the reply starts with.
 * <p>
 * The receivers name this method after their own use, and the ring below hands each name on to
 * the next, round to the first, so a call under any name reaches the one that the receiver writes.
 */
public interface Listener {
    default void onIndexedValue(int index, String value) {
        setValue(index, value);
    }

    default void setValue(int index, String value) {
        applyParameter(index, value);
    }

    default void applyParameter(int index, String value) {
        receive(index, value);
    }

    default void receive(int index, String value) {
        onMessage(index, value);
    }

    default void onMessage(int index, String value) {
        onCommand(index, value);
    }

    default void onCommand(int index, String value) {
        onFieldChanged(index, value);
    }

    default void onFieldChanged(int index, String value) {
        onPathValue(index, value);
    }

    default void onPathValue(int index, String value) {
        applyParam(index, value);
    }

    default void applyParam(int index, String value) {
        applySetting(index, value);
    }

    default void applySetting(int index, String value) {
        onConfigValue(index, value);
    }

    default void onConfigValue(int index, String value) {
        handleRemoteValue(index, value);
    }

    default void handleRemoteValue(int index, String value) {
        handleMessage(index, value);
    }

    default void handleMessage(int index, String value) {
        applyValue(index, value);
    }

    default void applyValue(int index, String value) {
        onIndexedValue(index, value);
    }
}
