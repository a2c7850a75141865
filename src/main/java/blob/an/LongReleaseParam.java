/*
 * Release time using the ShapedExpParam curve unchanged.
 */
package blob.an;

public final class LongReleaseParam extends ShapedExpParam{

	public LongReleaseParam(float min, float max, String shortName, String unit, int decimals) {
		super(min, max, shortName, unit, decimals);
	}
	
}
