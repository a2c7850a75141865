/*
 * Stepped curve whose conversions both just snap the input to the grid, so the slider only yields
 * step-aligned values.
 */
package blob.settings;

import blob.param.curve.SteppedCurve;

public final class ScaleSlider extends SteppedCurve {

	@Override public final float toLinear(float x) {
		return snapToGrid(x);
	}

	@Override public final float fromLinear(float x) {
		return snapToGrid(x);
	}

	public ScaleSlider(float a, float b, float c, String s, int u, String label) {
		super(a, b, c, s, u, label);
	}
}
