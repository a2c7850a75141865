/*
 * Operations a band delegates: placing it on the drawn curve, deciding whether it is processed,
 * resetting it, and reaching its gain calculator.
 */
package blob.equalizer3;

import blob.response.FilterResponse;

public interface BandHandler
{

	float getDrawnGain(CurveContext curveContext, Band b, int sampleRate);

	boolean shouldProcess(FilterResponse filter, float[] buf, Band band, int i, boolean prevOn);

	void applyBand(Band b, int index, Object source);

	GainCalculator getGainCalc();

	float getResponse(CurveContext curveContext, Band b, int sampleRate);

}
