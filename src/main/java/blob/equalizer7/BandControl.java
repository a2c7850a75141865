package blob.equalizer7;

/**
 * Band count, per-band support check and mode switch.
 */
public interface BandControl {
	int getBandCount();

	boolean supportsBand(int index);

	void setMode(int mode);
}
