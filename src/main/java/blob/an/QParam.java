/*
 * Q factor on the plain exponential range of ExpRangeParam.
 */
package blob.an;

public final class QParam extends ExpRangeParam{

	public QParam(float min, float max, String shortName, String unit, int decimals) {
		super(min, max, shortName, unit, decimals);
	}
	
}
