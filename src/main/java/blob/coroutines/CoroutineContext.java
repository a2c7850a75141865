/*
 * Defines an immutable keyed context: get finds an element by key, minusKey drops one, plus merges
 * two contexts and fold visits every element. An Element is itself a context holding just one
 * entry, and the Ops classes supply the shared behaviour that element types and CombinedContext
 * delegate to.
 */
package blob.coroutines;

import blob.functions.Function2;
import blob.runtime.Intrinsics;

public interface CoroutineContext {

    public final class ContextOps {
        public static CoroutineContext plusContexts(CoroutineContext coroutineContext, CoroutineContext coroutineContext2) {
            // Adding the empty context returns the left side unchanged; otherwise each element on
            // the right is folded into the left through ContextCombiner, so right-hand elements
            // replace left-hand ones with the same key.
            if (coroutineContext2 == EmptyContext.EMPTY) {
                return coroutineContext;
            } else {
                return (CoroutineContext) coroutineContext2.fold(coroutineContext, new ContextCombiner());
            }
        }
    }

    public interface Element extends CoroutineContext {

        public final class ElementOps {
            public static <E extends Element> E getElementOrNull(Element element, Key<E> key) {
                if (Intrinsics.areEqual(element.getKey(), key)) {
                    return (E) element;
                } else {
                    return null;
                }
            }

            public static CoroutineContext minusElementKey(Element element, Key<?> key) {
                if (Intrinsics.areEqual(element.getKey(), key)) {
                    return EmptyContext.EMPTY;
                } else {
                    return element;
                }
            }

            public static CoroutineContext plusElement(Element element, CoroutineContext coroutineContext) {
                return ContextOps.plusContexts(element, coroutineContext);
            }
        }

        Key<?> getKey();
    }

    public interface Key<E extends Element> {
    }

    <E extends Element> E get(Key<E> key);

    <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> r2);

    CoroutineContext minusKey(Key<?> key);

    CoroutineContext plus(CoroutineContext coroutineContext);
}
