/*
 * Callback for an enabled flag changing, with a nested variant that ignores every call.
 */
package blob.slider.callback;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);

    final class NoOpEnabledListener implements EnabledListener {
        @Override
        public final void onEnabledChanged(boolean enable) {
        }
    }
}
