/*
 * Exponential range with squared shaping. Position a gives min*max^(1-(1-a)^2), so the value rises
 * fast near 0 and flattens near 1.
 */
package blob.an;

public class ShapedExpParam extends ExpRangeParam{

	public ShapedExpParam(float min, float max, String shortName, String unit,
			int decimals) {
		super(min, max, shortName, unit, decimals);
	}
	
	@Override
	public final float normalize(float a) {
		// Inverse of denormalize. Math.abs keeps the square root defined for values above min*max.
		return (float)(1-Math.sqrt(Math.abs(1-Math.log(a/min)/logMax)));
	}
	
	
	@Override
	public final float denormalize(float a) {
		a = 1 - a;
		return (float)(min * Math.pow(max,1-a*a));
	}
}
