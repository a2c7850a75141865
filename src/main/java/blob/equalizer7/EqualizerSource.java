package blob.equalizer7;

import blob.equalizer3.BandHandler;
import blob.equalizer3.ParametricBand;
import blob.binding7.Slot;

import java.util.List;

/**
 * Equalizer exposing its bands, gains and level slots, plus applyAll.
 */
public interface EqualizerSource extends BandHandler, EnableableSource {
	void applyAll(Object origin);

	ParametricBand[] getBands();

	float[] getGains();

	List<Slot<Float>> getLevels();
}
