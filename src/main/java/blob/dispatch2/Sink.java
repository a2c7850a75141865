/*
 * Receiving side for slots: registering, storing and routing them by an integer mode, plus
 * encoding a value holder to bytes.
 */
package blob.dispatch2;

import blob.pref.ValueHolder;
import blob.binding7.Slot;

public interface Sink {
    <T> void register(Slot<T> slot);

    void route(int to, Slot slot);

    byte[] encode(ValueHolder holder);

    void registerWith(int key, Slot slot);

    void put(Slot<?> slot);
}
