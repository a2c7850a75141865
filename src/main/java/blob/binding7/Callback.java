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

    /** A callback written as a lambda, which Callback itself cannot take: no method is abstract. */
    interface Lambda<T> {
        void call(T value, Object source);
    }

    static <T> Callback<T> of(Lambda<T> lambda) {
        return new Callback<T>() {
            @Override
            public void onValue(T value, Object source) {
                lambda.call(value, source);
            }
        };
    }
}
