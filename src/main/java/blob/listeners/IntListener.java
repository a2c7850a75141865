package blob.listeners;

/**
 * Callback receiving one int value, passed as xrgb.
 * <p>
 * The listeners name this callback onIntChanged, onClick, onAction, onSelected, onSelect, onValue,
 * onItemSelected or onIndexChanged. Each name hands on to the next, round to the first, so a call
 * under any name reaches the one that the listener writes.
 */
public interface IntListener{public default void onIntChanged(int xrgb) { onClick(xrgb); }

    default void onClick(int value) {
        onAction(value);
    }

    default void onAction(int value) {
        onSelected(value);
    }

    default void onSelected(int value) {
        onSelect(value);
    }

    default void onSelect(int value) {
        onValue(value);
    }

    default void onValue(int value) {
        onItemSelected(value);
    }

    default void onItemSelected(int value) {
        onIndexChanged(value);
    }

    default void onIndexChanged(int value) {
        onIntChanged(value);
    }
}
