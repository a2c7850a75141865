/*
 * Contract for EQ channel data: the parameter table, the frequency, Q and enable slots, and the
 * raw route array.
 */
package blob.eq3;

import blob.equalizer7.IndexedEqualizer;
import blob.bindings3.FieldFactory;
import blob.binding7.Slot;
import blob.param.ParamTable;

public interface EqSource extends IndexedEqualizer {
	ParamTable getRouteSource();

	Slot<Float> getFreqParam();

	Slot<Boolean> getEnabledParam();

	FieldFactory[] getRouteParams();

	Slot<Float> getQParam();
}
