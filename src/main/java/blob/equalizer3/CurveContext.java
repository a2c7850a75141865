/*
 * Supplies the gain and frequency scales used to normalize values on a drawn curve.
 */
package blob.equalizer3;

import blob.param4.Parameter2;

public interface CurveContext
{
	Parameter2 getGainScale();

	Parameter2 getFreqScale();
}
