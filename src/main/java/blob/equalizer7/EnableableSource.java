package blob.equalizer7;

import blob.binding7.Slot;

import java.util.List;

/**
 * Band control extended with an on/off slot and level slots.
 */
public interface EnableableSource extends BandControl {
	Slot<Boolean> getEnabled();

	List<Slot<Float>> getLevelList();
}
