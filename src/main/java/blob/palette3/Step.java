/*
 * Defines a step that can be updated, stopped and asked whether it is finished; IdleStep does
 * nothing and never reports finished.
 */
package blob.palette3;

public interface Step {
    final class IdleStep implements Step {
        @Override
        public final void update() {
        }

        @Override
        public final boolean isFinished() {
            return false;
        }

        @Override
        public final void stop() {
        }
    }

    boolean isFinished();

    void update();

    void stop();
}
