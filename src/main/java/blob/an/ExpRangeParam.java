package blob.an;

import blob.format.SerialHelper;
import blob.param4.ScaledParameter;

/** Exponential mapping from the normalized position to the range min..min*max. */
public class ExpRangeParam extends ScaledParameter{
	public final float max;
	public final float min;
	public final double logMax;
	public final int decimals;
	public final String valueSuffix;
	
	/**
	 * The unit argument becomes the short name. valueSuffix is the suffix appended to displayed values.
	 */
	public ExpRangeParam(float min, float max, String unit, String valueSuffix, int decimals){
		super(0.01f);
		this.unit = unit;
		this.max = max;
		this.min = min;
		// Position 0 gives min and 1 gives min*max, so max is a multiplier, not the upper value.
		logMax=Math.log(max);
		this.valueSuffix=valueSuffix;
		this.decimals=decimals;
		// Start midway: min*sqrt(max), e.g. 1*sqrt(400) = 20 for 1..400.
		current = 0.5f;
	}
	
	@Override
	public String formatValue(float pValue){
		return formatNumber(pValue) + valueSuffix;
	}

	@Override
	public float normalize(float a) {
		// Inverse of denormalize; a=min gives 0 and a=min*max gives 1.
		return (float)(Math.log(a/min)/logMax);
	}
	
	@Override
	public final String getUnitSuffix() {
		return valueSuffix;
	}
	
	@Override
	public float denormalize(float a) {
		return (float)(min * Math.pow(max,a));
	}
	
	@Override
	public final String formatNumber(float a){
		return SerialHelper.formatFixed(denormalize(a), decimals, false);
	}
}
