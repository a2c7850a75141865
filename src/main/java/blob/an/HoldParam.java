/*
 * Hold time using the ShapedExpParam curve unchanged.
 */
package blob.an;

public final class HoldParam extends ShapedExpParam {

	public HoldParam(float min, float max, String shortName, String unit, int decimals) {
		super(min, max, shortName, unit, decimals);
	}
	
}
