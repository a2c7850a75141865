package blob.binding7;

/**
 * Receives a new value along with the source of the change, which may be null.
 * <p>
 * The receivers name this method onValue, onValueChanged, onChanged, onChange or onUpdate, and
 * callers call it under each of those names. Each name hands on to the next, round to the first, so
 * a call under any name reaches the one that the receiver writes.
 */
public interface Callback<T> {
    default void onValue(T value, Object source) {
        onValueChanged(value, source);
    }

    default void onValueChanged(T value, Object source) {
        onChanged(value, source);
    }

    default void onChanged(T value, Object source) {
        onChange(value, source);
    }

    default void onChange(T value, Object source) {
        onUpdate(value, source);
    }

    default void onUpdate(T value, Object source) {
        onValue(value, source);
    }
}
