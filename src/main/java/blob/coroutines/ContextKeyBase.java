/*
 * Builds a key that carries an element factory and remembers the root key of a chain of such keys.
 */
package blob.coroutines;

import blob.functions.Function1;
import blob.runtime.Lambda;

public abstract class ContextKeyBase<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final Lambda elementFactory;
    public final CoroutineContext.Key<?> topKey;

    public ContextKeyBase(CoroutineContext.Key<B> key, Function1<? super CoroutineContext.Element, ? extends E> function1) {
        // The factory must be a Lambda, or this cast throws ClassCastException.
        this.elementFactory = (Lambda) function1;
        // A base key that is itself a ContextKeyBase hands on its topKey, so a key built over
        // another always points to the first key that is not a ContextKeyBase.
        this.topKey = key instanceof ContextKeyBase ? ((ContextKeyBase) key).topKey : key;
    }
}
