package blob.equalizer7;

import blob.model.ContainerNode;
import blob.binding7.Slot;

/**
 * Container node exposing its selected index as an integer slot.
 */
public interface IndexedEqualizer extends ContainerNode {
	Slot<Integer> getIndex();
}
