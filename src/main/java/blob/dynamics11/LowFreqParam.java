/*
 * Frequency curve whose linear form is the value divided by 68, with fromLinear multiplying back;
 * for example, 68 Hz gives exactly 1 and 1000 Hz about 14.7.
 */
package blob.dynamics11;

import blob.param.curve.UnitCurve;

public final class LowFreqParam extends UnitCurve {

	public LowFreqParam( float min, float max, float step, String unit, int decimals, String label, float defaultValue ) {
        super(min, max, step, unit, decimals, label, defaultValue);
    }
	

    @Override
    public float toLinear(float value) {
    	return value / 68F;
    }

    @Override
    public float fromLinear(float value) {
    	return value * 68F;
    }
}
