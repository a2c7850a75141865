/*
 * Stepped curve that forwards its range to SteppedCurve and always reports Gain as its unit.
 */
package blob.me;

import blob.param.curve.SteppedCurve;

public final class GainParam extends SteppedCurve {

	@Override
	public final String getUnit() {
		return "Gain";
	}

	public GainParam(float min, float max, float step) {
		super(min, max, step);
	}
}
