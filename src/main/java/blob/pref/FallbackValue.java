/*
 * Slot with an added resolve, the value after the implementation's fallback.
 */
package blob.pref;

import blob.binding7.Slot;

public interface FallbackValue<T> extends Slot<T> {
    T resolve();
}
