/*
 * Joins element texts as a fold step for toString: an empty accumulator becomes the element's
 * text, otherwise ", " and the element are appended, so "A" and then B give "A, B".
 */
package blob.coroutines;

import blob.functions.Function2;

public final class ContextNameFolder implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        CoroutineContext.Element element = (CoroutineContext.Element) obj2;
        if (str.length() == 0) {
            return element.toString();
        } else {
            return new StringBuilder(String.valueOf(str)).append(", ").append(element).toString();
        }
    }
}
