/*
 * Supplies an integer state and a reset; the nested variant always reports 0 and resets nothing.
 */
package blob.slider.callback;

public interface StateProvider {
    int getState();

    void reset();

    final class NullState implements StateProvider {
        @Override
        public final int getState() {
            return 0;
        }

        @Override
        public final void reset() {
        }
    }
}
