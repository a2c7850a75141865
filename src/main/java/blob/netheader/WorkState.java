/*
 * Represents work states as objects: shared Success and InProgress instances, plus a Failure that
 * carries the thrown Throwable. toString on each gives its log text.
 */
package blob.netheader;

public interface WorkState {
    State.Success success = new State.Success();
    State.InProgress inProgress = new State.InProgress();

    abstract class State {

        public static final class Failure extends State {
            public final Throwable throwable;

            public Failure(Throwable throwable) {
                this.throwable = throwable;
            }

            @Override
            public final String toString() {
                // Shows only the message, which may be null and then gives "FAILURE (null)".
                return "FAILURE (" + this.throwable.getMessage() + ")";
            }
        }

        public static final class InProgress extends State {
            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends State {
            @Override
            public final String toString() {
                return "SUCCESS";
            }
        }
    }

}
