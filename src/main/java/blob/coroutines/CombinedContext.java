/*
 * Stores a context of several elements as a chain of nodes, each holding one element and the rest
 * of the context. Lookups walk from the head toward the tail, fold visits the tail first, and
 * minusKey rebuilds only the nodes above the removed one. Equality and the hash ignore element
 * order, so two chains holding the same elements compare equal however they were built.
 */
package blob.coroutines;

import blob.functions.Function2;
import blob.runtime.Intrinsics;

import java.io.Serializable;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContext rest;
    public final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext.Element element, CoroutineContext coroutineContext) {
        this.rest = coroutineContext;
        this.element = element;
    }

    @Override
    public final <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        CombinedContext combinedContext = this;
        // Loops instead of recursing through nested nodes; once rest is not a node, it is the tail
        // and answers the lookup itself.
        while (true) {
            E e = combinedContext.element.get(key);
            if (e != null) {
                return e;
            }
            CoroutineContext coroutineContext = combinedContext.rest;
            if (!(coroutineContext instanceof CombinedContext)) {
                return coroutineContext.get(key);
            }
            combinedContext = (CombinedContext) coroutineContext;
        }
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.ContextOps.plusContexts(this, coroutineContext);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CombinedContext)) {
            return false;
        }
        CombinedContext combinedContext = (CombinedContext) obj;
        CombinedContext combinedContext2 = combinedContext;
        // Counts elements: a node holds at least two, and each further node in rest adds one, so a
        // head node whose rest is another node over a lone element gives 3.
        int size = 2;
        while (true) {
            CoroutineContext coroutineContext = combinedContext2.rest;
            combinedContext2 = coroutineContext instanceof CombinedContext ? (CombinedContext) coroutineContext : null;
            if (combinedContext2 == null) {
                break;
            }
            size++;
        }
        CombinedContext combinedContext3 = this;
        int size2 = 2;
        while (true) {
            CoroutineContext coroutineContext2 = combinedContext3.rest;
            combinedContext3 = coroutineContext2 instanceof CombinedContext ? (CombinedContext) coroutineContext2 : null;
            if (combinedContext3 != null) {
                size2++;
            } else if (size2 != size) {
                return false;
            } else {
                // ContextCombiner drops any element with the same key before adding one, so keys
                // are unique; with equal sizes, finding each of this context's elements under its
                // key in the other proves both hold the same elements in any order.
                CombinedContext combinedContext4 = this;
                while (true) {
                    CoroutineContext.Element element = combinedContext4.element;
                    if (Intrinsics.areEqual(combinedContext.get(element.getKey()), element)) {
                        CoroutineContext coroutineContext3 = combinedContext4.rest;
                        if (coroutineContext3 instanceof CombinedContext) {
                            combinedContext4 = (CombinedContext) coroutineContext3;
                        } else {
                            // The tail is cast to an element because minusKey and ContextCombiner
                            // never leave EmptyContext.EMPTY as a node's rest.
                            CoroutineContext.Element element2 = (CoroutineContext.Element) coroutineContext3;
                            return Intrinsics.areEqual(combinedContext.get(element2.getKey()), element2);
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // Adds up the hashes of all elements, which keeps the result independent of order just as
        // equals is.
        return this.element.hashCode() + this.rest.hashCode();
    }

    @Override
    public final <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> r5) {
        // Folds rest first, so the function meets the tail element first and this node's element
        // last.
        return r5.invoke(this.rest.fold(r, r5), this.element);
    }

    @Override
    public final String toString() {
        // A node whose rest is A and whose element is B folds to "A, B" and prints as [A, B].
        return new StringBuilder("[").append((String) fold("", new ContextNameFolder())).append("]").toString();
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        CoroutineContext.Element element = this.element;
        if (element.get(key) != null) {
            return this.rest;
        }
        CoroutineContext minusKey = this.rest.minusKey(key);
        // Returning this when nothing was removed keeps identity, so callers can detect no change
        // with ==.
        if (minusKey == this.rest) {
            return this;
        }
        // If only this element remains, it is returned alone so that no node ends up with an empty
        // rest.
        if (minusKey == EmptyContext.EMPTY) {
            return this.element;
        }
        return new CombinedContext(element, minusKey);
    }
}
