/*
 * Threshold from -90 to 6 dB in 0.2 steps, labeled Thr.
 */
package blob.an;

import blob.param.curve.SteppedCurve;

public class ThresholdParam extends SteppedCurve{
	
	public ThresholdParam(){
		super(-90, 6, 0.2f, 1," dB");
		unit = "Thr";
	}
	
}
