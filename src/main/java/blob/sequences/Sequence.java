/*
 * Anything that can supply an Iterator of T on request.
 */
package blob.sequences;

import java.util.Iterator;

public interface Sequence<T> {

    Iterator<T> iterator();
}
