package blob.equalizer7;

import blob.binding7.Slot;

import java.util.List;

/**
 * Band control extended with an on/off slot and level slots.
 */
public interface EnableableSource extends BandControl {
	Slot<Boolean> getEnabled();

	List<Slot<Float>> getLevelList();

	/**
	 * The type stored with a preset; on load it is checked with supportsBand and passed to
	 * setMode. The sections take their band count for it (supportsBand accepts exactly that).
	 */
	default int getProcessingType() {
		return getBandCount();
	}
}
