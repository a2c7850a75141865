/*
 * Stepped-curve gain parameter whose two constructors pass their arguments straight to
 * SteppedCurve.
 */
package blob.an;

import blob.param.curve.SteppedCurve;

public final class GainRangeParam extends SteppedCurve{
	
	public GainRangeParam(float pLow, float pHigh, float pMiddle, String pName, int pDecimals, String pSuffix, float pWidth){
		super(pLow, pHigh, pMiddle, pName, pDecimals, pSuffix, pWidth);
	}
	
	public GainRangeParam(float low,float high,float pWidth,int decimals, String suffix){
		super(low, high, pWidth, decimals, suffix);
	}
	
}
