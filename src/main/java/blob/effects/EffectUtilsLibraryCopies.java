package blob.effects;

/*
 * Methods that the shrinker had merged into EffectUtils and that nothing of the app calls: library
 * copies (Kotlin coroutine helpers: a result activation and a continuation's cached interception),
 * called only from other left-out copies, whose continuation, result and state types exist in no file.
 * It stays out of the build (README).
 */

import blob.coroutines.ContinuationElement;
import blob.coroutines.Restorable;
import blob.cont3.CachedContinuation;
import blob.a3.Result;
import blob.core3.State;

final class EffectUtilsLibraryCopies {
    /**
     * Always prepares the state and marks it ready, even when the result is then reported empty.
     * Returns the same handle only while the state's count is positive, otherwise the shared
     * Result.EMPTY.
     */
    public static Result ensureActive(Result handle) {
        State s = handle.state;
        s.prepare();
        s.ready = true;
        if (s.count > 0) return handle;
        return Result.EMPTY;
    }

    public static Restorable getCachedInstance(Restorable cont) {
        CachedContinuation cached = null;
        // Anything other than a CachedContinuation is returned unchanged.
        if (cont instanceof CachedContinuation) {
            cached = (CachedContinuation) cont;
        }
        if (cached != null) cont = cached.cached;
        // This runs on the first call only. It intercepts through the context's
        // ContinuationElement if one is present, else uses the continuation itself, and stores the
        // result so later calls return the same object.
        if (cached != null && cont == null) {
            ContinuationElement ce = cached.getContext().get(ContinuationElement.ContinuationKey.KEY);
            cont = ce != null ? ce.interceptContinuation(cached) : cached;
            cached.cached = cont;
        }
        return cont;
    }
}
