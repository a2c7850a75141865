/*
 * Gives a context element its single-entry behaviour from one stored key: get returns the element
 * itself only when the requested key equals its own, minusKey yields EmptyContext.EMPTY on a match
 * and the element otherwise, and plus hands both sides to ContextOps.plusContexts.
 */
package blob.coroutines;

import blob.functions.Function2;

public abstract class AbstractContextElement implements CoroutineContext.Element {

    public final CoroutineContext.Key<?> key;

    public AbstractContextElement(CoroutineContext.Key<?> key) {
        this.key = key;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return CoroutineContext.Element.ElementOps.getElementOrNull(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.Element.ElementOps.plusElement(this, coroutineContext);
    }

    @Override
    public final CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public final <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> r5) {
        // A lone element folds in one step: the function receives the initial value and this
        // element.
        return r5.invoke(r, this);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementOps.minusElementKey(this, key);
    }
}
