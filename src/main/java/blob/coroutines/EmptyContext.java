/*
 * Represents the context with no elements: get finds nothing, plus returns its argument, fold
 * returns the initial value untouched and minusKey returns itself. ContextOps, CombinedContext and
 * ContextCombiner test for it with == EMPTY, so the shared EMPTY instance must be used rather than
 * a new one.
 */
package blob.coroutines;

import blob.functions.Function2;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext EMPTY = new EmptyContext();

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return null;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return coroutineContext;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> r2) {
        return r;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return this;
    }
}
