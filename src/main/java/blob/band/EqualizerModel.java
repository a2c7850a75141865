/*
 * Container node exposing an equalizer's type, enabled slot and bands.
 */
package blob.band;

import blob.model.ContainerNode;
import blob.binding7.Slot;

public interface EqualizerModel extends ContainerNode {

	Slot<Integer> getType();
	
	Slot<Boolean> getEnabled();

	BandControl[] getBands();
}
