/*
 * Serves as the fold step that adds one element of a right-hand context to the accumulated left
 * context: an element already under the same key is removed so the new one replaces it, and a
 * ContinuationElement is moved to the head of the result so lookups meet it first.
 */
package blob.coroutines;

import blob.functions.Function2;

public final class ContextCombiner implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineContext coroutineContext = (CoroutineContext) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        CoroutineContext minusKey = coroutineContext.minusKey(element.getKey());
        if (minusKey == EmptyContext.EMPTY) {
            return element;
        }
        ContinuationElement.ContinuationKey continuationKey = ContinuationElement.ContinuationKey.KEY;
        ContinuationElement continuationElement = minusKey.get(continuationKey);
        if (continuationElement == null) {
            return new CombinedContext(element, minusKey);
        }
        // E.g. adding Y to a node with continuation element C over X: removing Y's key changes
        // nothing, C is found, removing it leaves X, and the result is C over a node of Y and X.
        CoroutineContext minusKey2 = minusKey.minusKey(continuationKey);
        if (minusKey2 == EmptyContext.EMPTY) {
            return new CombinedContext(continuationElement, element);
        }
        return new CombinedContext(continuationElement, new CombinedContext(element, minusKey2));
    }
}
