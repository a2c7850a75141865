/*
 * Treats a result as a plain Object, where a Failure wraps its Throwable and any other object is a
 * success value; exceptionOrNull pulls the Throwable back out.
 */
package blob.a3;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Throwable exceptionOrNull(Object result) {
        Throwable exception = result instanceof Failure ? ((Failure)result).exception : null;
        return exception;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public final boolean equals(Object other) {
            // Two failures are equal when their exceptions match by Objects.equals, so two null
            // exceptions match.
            return other instanceof Failure && java.util.Objects.equals(this.exception, ((Failure)other).exception);
        }

        @Override
        public final int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public final String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
