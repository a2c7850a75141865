/*
 * Callbacks that a parameter sends for value changes, triggers and activity changes.
 */
package blob.param3;

public interface Listener {

    @interface Mode {
    }

    void onValueChanged(final Object value, final @Mode int mode, final boolean fromHost);

    void onTrigger();

    void onActiveChanged(final boolean value);
}
