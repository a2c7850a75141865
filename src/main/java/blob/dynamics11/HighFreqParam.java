/*
 * Frequency curve whose linear form is the value divided by 120, with fromLinear multiplying back;
 * for example, 6000 Hz gives 50, so results are not confined to 0 to 1.
 */
package blob.dynamics11;

import blob.param.curve.UnitCurve;

public final class HighFreqParam extends UnitCurve {

	public HighFreqParam( float min, float max, float step, String unit, int decimals, String label, float defaultValue ) {
        super(min, max, step, unit, decimals, label, defaultValue);
    }
	

    @Override
    public float toLinear(float value) {
    	return value / 120F;
    }

    @Override
    public float fromLinear(float value) {
    	return value * 120F;
    }
}
