package blob.listeners;

/**
 * The listeners name this callback onEnable, onEnabled, onEnabledChanged or onEnableChanged. Each
 * name hands on to the next, round to the first, so a call under any name reaches the one that the
 * listener writes.
 */
public interface EnableListener{public default void onEnable(boolean enabled) { onEnabled(enabled); }

    default void onEnabled(boolean enabled) {
        onEnabledChanged(enabled);
    }

    default void onEnabledChanged(boolean enabled) {
        onEnableChanged(enabled);
    }

    default void onEnableChanged(boolean enabled) {
        onEnable(enabled);
    }
}
