/*
 * Exposes an equalizer's overall on switch and its bands as one array.
 */
package blob.equalizer3;

import blob.model.Propagator;
import blob.binding7.Slot;

public interface BandSet extends Propagator
{
	Slot<Boolean> getEnabled();

	Band[] getData();
}
