package blob.a3;

/*
 * Code that the shrinker had merged into CoreUtils and that nothing of the app calls: library
 * copies (Kotlin coroutine helpers: a future awaited from a coroutine, an executor as coroutine
 * dispatcher, and a collection capacity helper) whose future, continuation and dispatcher types
 * stand in no file. It stays out of the build (README).
 */

import blob.channel.w;
import blob.r3.t0;
import blob.r3.v;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

final class CoreUtilsLibraryCopies {

    // Returns the future's value at once when it is done, otherwise suspends until it completes
    public static final Object await(blob.s2.a future, blob.f3.g continuation) {
        try {
            try {
                // Keeps the ExecutionException catch below legal for the compiler
                if (false) {
                    throw (ExecutionException) null;
                }
                if (future.isDone()) {
                    return blob.j.a.g(future);
                }
            } catch (ExecutionException e) {
                // A wrapped cause is rethrown as is, and a null cause becomes NullValueException.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                NullValueException exception = new NullValueException();
                blob.m3.h.b(exception, blob.m3.h.class.getName());
                throw exception;
            }
            blob.r3.g cancellable = new blob.r3.g<>(1, blob.ap.e.k(continuation));
            future.a(new blob.j.h<>(future, cancellable), blob.j.e.INSTANCE);
            cancellable.w(new blob.j.f(future));
            return cancellable.t();
        } catch (Throwable undeclared) {
            // Checked throwables pass through unwrapped, with no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    public static final v asCoroutineDispatcher(Executor executor) {
        t0 dispatcher;
        dispatcher = new t0(executor);
        return dispatcher;
    }

    /**
     * Grows to minCapacity * 1.5 + 1, or to twice the highest power of two below oldCapacity when
     * that is still short. For example, (10, 12) gives 16 and (10, 40) gives 32 * 2 = 64. When
     * oldCapacity <= minCapacity, minCapacity is returned unchanged.
     */
    public static int newCapacity(int minCapacity, int oldCapacity) {
        if (oldCapacity >= 0) {
            int max;
            if (oldCapacity > minCapacity) {
                max = minCapacity + (minCapacity >> 1) + 1;
                if (max < oldCapacity) {
                    max = Integer.highestOneBit(oldCapacity - 1);
                    max += max;
                }
                // A sum that overflowed to a negative value is capped at Integer.MAX_VALUE.
                return max < 0 ? Integer.MAX_VALUE : max;
            } else {
                return minCapacity;
            }
        } else {
            // A negative oldCapacity is reported through w.n and returns 0.
            w.n("cannot store more than Integer.MAX_VALUE elements");
            return 0;
        }
    }

    /**
     * The cast is erased, so any Throwable is rethrown unchanged. The RuntimeException return type
     * lets callers write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
