/*
 * Compression ratio. Position a maps to 1/(1-a), so 0 is 1:1, 0.5 is 2:1 and 0.75 is 4:1.
 */
package blob.an;

import blob.format.SerialHelper;
import blob.param4.Parameter2;

public final class RatioParam extends Parameter2{
		
	public RatioParam(float pWidth) {
		super(pWidth);
	}
	
	@Override
	public final String formatValue(float a) {
		return formatNumber(a);
	}
	
	@Override
	public final float toLinear(float a) {
		return 1 - a;
	}
	
	@Override
	public final float fromLinear(float a) {
		return 1 - a;
	}
	
	@Override
	public final float normalize(float a) {
		// Inverse of denormalize: ratio 4 gives 1 - 0.25 = 0.75.
		return 1-1/a;
	}
	
	@Override
	public final String getUnit() {
		return "Ratio";
	}
	
	@Override
	public final float denormalize(float a) {
		final float b=1-a;
		// The top position, where 1-a is 0, shows 100 instead of dividing by zero.
		return b == 0 ? 100 : 1/b;
	}
	
	@Override
	public final String formatNumber(float a) {
		float b=denormalize(a);
		return SerialHelper.formatFixed(b, 1, false);
	}	
}
