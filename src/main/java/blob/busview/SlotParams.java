/*
 * Interface for a transport source that also exposes a primary and a secondary integer slot.
 */
package blob.busview;

import blob.transport2.TransportSource;
import blob.binding7.Slot;

public interface SlotParams extends TransportSource {

    Slot<Integer> primaryParam();

    Slot<Integer> secondaryParam();
}
